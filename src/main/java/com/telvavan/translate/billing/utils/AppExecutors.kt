package com.telvavan.translate.billing.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executors of the billing data sources: disk reads and writes run one at a time off the main
 * thread.
 */
class AppExecutors(val diskIO: Executor = Executors.newSingleThreadExecutor())
