package com.telvavan.translate.model;

/**
 * Entry of the topics list held in AppConstants.mTopicsList.
 */
public class TopicsEntity {
}
