package apiserver;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's own web service (its server can't be had here): a plain HTTP server on
 * 127.0.0.1 serving the endpoints of webservice.NetworkManager, which is pointed at it with the
 * setting NetworkManager.BASE_URL_PROPERTY ("translate.api.url" = getUrl()).
 *
 * Accounts, plans, payment cards and human-translation orders are kept in memory. Language
 * detection hands on to the optimaize language-detector. Machine translation can't be served: the
 * /translate endpoint is a plain stand-in whose output is the text marked with the target code,
 * "[es] text". Orders are placed on the server side with placeOrder (no app call places one).
 */
public class StandInApiServer {

    /** Words an account may have translated by humans for free. */
    static final int INITIAL_FREE_WORDS = 100;
    /** Words of a mobile plan per dollar of its monthly price. */
    static final int PLAN_WORDS_PER_DOLLAR = 100;
    /** Price of each word an order needs beyond the free and plan words. */
    static final double OVERAGE_PER_WORD = 0.05;

    /** Languages human translators work in: code to name. */
    static final Map<String, String> HT_LANGUAGES = new LinkedHashMap<>();

    static {
        String[] languages = {"ar", "Arabic", "zh", "Chinese (Simplified)", "zh-TW", "Chinese (Traditional)",
                "nl", "Dutch", "en", "English", "fr", "French", "de", "German", "it", "Italian", "ja", "Japanese",
                "ko", "Korean", "pl", "Polish", "pt", "Portuguese", "ru", "Russian", "es", "Spanish", "tr", "Turkish"};
        for (int i = 0; i < languages.length; i += 2) {
            HT_LANGUAGES.put(languages[i], languages[i + 1]);
        }
    }

    /** Calls that act on the account of their api key. */
    private static final Set<String> KEYED_CALLS = new HashSet<>(Arrays.asList("GET /users/details",
            "POST /users/update", "GET /plan/status", "POST /plan/mobile", "POST /payment", "GET /ht/orders"));

    private static LanguageDetector sDetector;

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final Map<String, Account> mByEmail = new HashMap<>();
    private final Map<String, Account> mByApiKey = new HashMap<>();
    private final Map<Long, Account> mCardOwners = new HashMap<>();
    private final AtomicLong mTranslationIds = new AtomicLong(1000);
    private final AtomicLong mOrderNumbers = new AtomicLong(50000);

    private static class Account {
        String apiKey, firstName, lastName, email, password, sourceType;
        String phone = "", image = "", nativeLanguage = "en";
        // "1" is the app's free plan with initial free words, "44" its professional plan.
        String planId = "1", planName = "Free";
        boolean planFree = true;
        double planPrice;
        int monthlyWords, freeWordsUsed, planWordsUsed;
        Date cycleStart;
        String paymentDescription = "";
        final List<Order> orders = new ArrayList<>();
    }

    private static class Order {
        String number, sourceCode, targetCode, text, status = "pending_translation", submitted;
        int words, freeWords, planWords;
        String overageCost;
    }

    /** The store-receipt calls of billing.network.BillingApi. */
    public final ReceiptHandler receipts = new ReceiptHandler();

    public StandInApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext("/receipt", receipts);
    }

    public StandInApiServer start() {
        mServer.start();
        return this;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The base URL to give NetworkManager. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInApiServer server = new StandInApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in API server on " + server.getUrl());
    }

    /**
     * Places a human-translation order for the account of apiKey, as the web shop would: its words
     * are paid from the free words first, then the plan's words, and the rest is charged. Returns
     * the order number, or null for an unknown key.
     */
    public synchronized String placeOrder(String apiKey, String sourceCode, String targetCode, String text) {
        Account account = mByApiKey.get(apiKey);
        if (account == null) {
            return null;
        }
        Order order = new Order();
        order.number = String.valueOf(mOrderNumbers.incrementAndGet());
        order.sourceCode = sourceCode;
        order.targetCode = targetCode;
        order.text = text;
        order.submitted = String.valueOf(System.currentTimeMillis() / 1000);
        order.words = text.trim().isEmpty() ? 0 : text.trim().split("\\s+").length;
        order.freeWords = Math.min(order.words, INITIAL_FREE_WORDS - account.freeWordsUsed);
        order.planWords = Math.min(order.words - order.freeWords, account.monthlyWords - account.planWordsUsed);
        account.freeWordsUsed += order.freeWords;
        account.planWordsUsed += order.planWords;
        order.overageCost = String.format(Locale.US, "%.2f", (order.words - order.freeWords - order.planWords) * OVERAGE_PER_WORD);
        account.orders.add(0, order);
        return order.number;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(body) : new HashMap<>();
            JsonObject json = type != null && type.startsWith("application/json")
                    ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            reply = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), query, form, json);
        } catch (RuntimeException e) {
            reply = error(3000, "Bad request: " + e.getMessage());
        }
        byte[] bytes = (reply == null ? "{\"result\":false,\"message\":\"Not found\"}" : mGson.toJson(reply))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject route(String call, Map<String, String> query, Map<String, String> form, JsonObject json) {
        JsonObject added = routeOrdersAndVerification(call, query, form);
        if (added != null) {
            return added;
        }
        switch (call) {
            case "POST /translate": return translate(form.get("text"), form.get("source_language"), form.get("translation_language"));
            case "POST /detect": return detect(form.get("text"));
            case "POST /users/login": return login(form.get("email_address"), form.get("password"));
            case "POST /users": return createAccount(form);
            case "POST /users/verify": return verifyEmailPhone(json);
        }
        Account account = mByApiKey.get(call.equals("POST /payment") ? string(json, "api_key") : query.get("api_key"));
        if (call.equals("GET /ht/languages")) {
            return htLanguages(account);
        } else if (!KEYED_CALLS.contains(call) && !call.startsWith("GET /ht/orders/")) {
            return null;
        } else if (account == null) {
            return error(3002, "Invalid API key");
        }
        switch (call) {
            case "GET /users/details": return userDetails(account);
            case "POST /users/update": return updateProfile(account, json);
            case "GET /plan/status": return planStatus(account);
            case "POST /plan/mobile": return mobilePlan(account, form.get("price"));
            case "POST /payment": return payment(account, json);
            case "GET /ht/orders": return orders(account, query);
        }
        return orderDetail(account, call.substring("GET /ht/orders/".length()));
    }

    private JsonObject translate(String text, String source, String target) {
        JsonObject reply = new JsonObject();
        if (text == null || text.trim().isEmpty() || target == null || target.isEmpty()) {
            reply.addProperty("result", "failure");
            return reply;
        }
        reply.addProperty("result", "success");
        reply.addProperty("original_text", text);
        reply.addProperty("translated_text", "[" + target + "] " + text);
        reply.addProperty("translation_id", mTranslationIds.incrementAndGet());
        reply.addProperty("translation_source", "stand-in");
        reply.addProperty("is_favorite", false);
        reply.addProperty("human_translaton_possible", HT_LANGUAGES.containsKey(source) && HT_LANGUAGES.containsKey(target));
        String name = HT_LANGUAGES.get(source);
        reply.addProperty("source_lang_name", name != null ? name : source);
        return reply;
    }

    private JsonObject detect(String text) {
        JsonObject reply = new JsonObject();
        Optional<LdLocale> language = text == null ? Optional.<LdLocale>absent()
                : detector().detect(CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        reply.addProperty("result", language.isPresent() ? "success" : "failure");
        if (language.isPresent()) {
            // The app's codes: "zh" is simplified Chinese, "zh-TW" traditional.
            String code = language.get().toString();
            reply.addProperty("language", code.equals("zh-CN") ? "zh" : code);
        }
        return reply;
    }

    private static synchronized LanguageDetector detector() {
        if (sDetector == null) {
            try {
                sDetector = LanguageDetectorBuilder.create(NgramExtractors.standard()).minimalConfidence(0.9)
                        .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sDetector;
    }

    private JsonObject login(String email, String password) {
        Account account = email == null ? null : mByEmail.get(email.toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(password)) {
            return error(3004, "The email address or password is incorrect");
        }
        JsonObject reply = ok();
        reply.add("user_details", userJson(account));
        return reply;
    }

    private JsonObject createAccount(Map<String, String> form) {
        String email = form.getOrDefault("email_address", "").trim();
        String password = form.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(3001, "Please enter a valid email address");
        } else if (mByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return error(3008, "This email address already has a account");
        } else if (password.length() < 6 || !password.matches(".*[0-9].*") || !password.matches(".*[A-Za-z].*")) {
            return error(3001, "Please choose a more secure password, of at least 6 letters and digits");
        }
        Account account = new Account();
        account.apiKey = UUID.randomUUID().toString().replace("-", "");
        account.email = email;
        account.password = password;
        account.firstName = form.getOrDefault("first_name", "");
        account.lastName = form.getOrDefault("last_name", "");
        account.sourceType = form.get("source_type");
        mByEmail.put(email.toLowerCase(Locale.ROOT), account);
        mByApiKey.put(account.apiKey, account);
        JsonObject reply = ok();
        reply.addProperty("new_api_key", account.apiKey);
        return reply;
    }

    private JsonObject verifyEmailPhone(JsonObject json) {
        String email = string(json, "email_address");
        String phone = string(json, "phone_number");
        boolean phoneUsed = false;
        for (Account account : mByApiKey.values()) {
            phoneUsed |= phone != null && !phone.isEmpty() && phone.equals(account.phone);
        }
        JsonObject reply = ok();
        reply.addProperty("email_address", email != null && mByEmail.containsKey(email.toLowerCase(Locale.ROOT)));
        reply.addProperty("phone_number", phoneUsed);
        return reply;
    }

    private JsonObject userDetails(Account account) {
        JsonObject reply = ok();
        reply.add("user_details", userJson(account));
        return reply;
    }

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("api_key", account.apiKey);
        user.addProperty("first_name", account.firstName);
        user.addProperty("last_name", account.lastName);
        // The app reads the user's name as the plan's name.
        user.addProperty("name", account.planName);
        user.addProperty("email_address", account.email);
        user.addProperty("phone_number", account.phone);
        user.addProperty("image", account.image);
        user.addProperty("native_language", account.nativeLanguage);
        user.addProperty("initial_free_words", INITIAL_FREE_WORDS);
        user.addProperty("monthly_included_words", account.monthlyWords);
        user.addProperty("subscription_plan_id", account.planId);
        user.addProperty("subscription_plan_free", account.planFree);
        user.addProperty("payment_method_description", account.paymentDescription);
        return user;
    }

    private JsonObject updateProfile(Account account, JsonObject json) {
        String email = string(json, "email_address");
        if (email != null) {
            Account owner = mByEmail.get(email.toLowerCase(Locale.ROOT));
            if (owner != null && owner != account) {
                return error(3001, "This email address already has a account");
            }
            mByEmail.remove(account.email.toLowerCase(Locale.ROOT));
            account.email = email;
            mByEmail.put(email.toLowerCase(Locale.ROOT), account);
        }
        account.firstName = json.has("first_name") ? string(json, "first_name") : account.firstName;
        account.lastName = json.has("last_name") ? string(json, "last_name") : account.lastName;
        account.phone = json.has("phone_number") ? string(json, "phone_number") : account.phone;
        account.image = json.has("image") ? string(json, "image") : account.image;
        account.nativeLanguage = json.has("native_language") ? string(json, "native_language") : account.nativeLanguage;
        return ok();
    }

    private JsonObject planStatus(Account account) {
        JsonObject reply = ok();
        reply.addProperty("plan_name", account.planName);
        reply.addProperty("free_words_remaining", INITIAL_FREE_WORDS - account.freeWordsUsed);
        reply.addProperty("total_words_in_plan", account.monthlyWords);
        reply.addProperty("total_words_in_plan_remaining", account.monthlyWords - account.planWordsUsed);
        reply.addProperty("total_words_remaining", INITIAL_FREE_WORDS - account.freeWordsUsed + account.monthlyWords - account.planWordsUsed);
        reply.addProperty("rollover_words_remaining", 0);
        if (!account.planFree) {
            Calendar end = Calendar.getInstance();
            end.setTime(account.cycleStart);
            end.add(Calendar.MONTH, 1);
            reply.addProperty("billing_amount", String.format(Locale.US, "%.2f", account.planPrice));
            reply.addProperty("subscription_billing_cycle_start_date", format(account.cycleStart));
            reply.addProperty("subscription_billing_cycle_end_date", format(end.getTime()));
            reply.addProperty("subscription_monthly_cycle_start_date", format(account.cycleStart));
            reply.addProperty("subscription_monthly_cycle_end_date", format(end.getTime()));
        }
        return reply;
    }

    private JsonObject mobilePlan(Account account, String price) {
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error(3005, "Unknown plan price: " + price);
        }
        account.planFree = false;
        account.planPrice = amount;
        account.planId = "44";
        account.planName = "Professional";
        account.monthlyWords = (int) Math.round(amount * PLAN_WORDS_PER_DOLLAR);
        account.planWordsUsed = 0;
        account.cycleStart = new Date();
        JsonObject reply = ok();
        reply.addProperty("plan_name", account.planName);
        return reply;
    }

    private JsonObject payment(Account account, JsonObject card) {
        String number = card.has("card_number") ? card.get("card_number").getAsString() : "";
        Calendar now = Calendar.getInstance();
        int month = card.has("card_month") ? card.get("card_month").getAsInt() : 0;
        int year = card.has("card_year") ? card.get("card_year").getAsInt() : 0;
        year = year < 100 ? 2000 + year : year;
        Account owner = mCardOwners.get(number.isEmpty() ? 0L : Long.parseLong(number));
        if (!luhn(number)) {
            return error(3007, "Credit card number is invalid");
        } else if (!card.has("card_cvv") || card.get("card_cvv").getAsInt() <= 0) {
            return error(3007, "Security Code is required");
        } else if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return error(3007, "Your payment method was not accepted: the card has expired");
        } else if (owner != null && owner != account) {
            return error(3007, "This credit card is already registered with another account");
        }
        mCardOwners.values().remove(account);
        mCardOwners.put(Long.parseLong(number), account);
        account.paymentDescription = brand(number) + " ending in " + number.substring(number.length() - 4);
        return ok();
    }

    private static boolean luhn(String number) {
        if (number.length() < 12) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("3[47].*")) return "American Express";
        if (number.matches("3(0[0-5]|[68]).*")) return "Diners Club";
        if (number.matches("6(011|5).*")) return "Discover";
        if (number.startsWith("35")) return "JCB";
        return "Card";
    }

    private JsonObject htLanguages(Account account) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", account != null ? "success" : "failure");
        if (account != null) {
            reply.add("languages", mGson.toJsonTree(HT_LANGUAGES));
        }
        return reply;
    }

    private JsonObject orders(Account account, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int rows = Math.max(1, Integer.parseInt(query.getOrDefault("rows", "10")));
        int preview = Integer.parseInt(query.getOrDefault("preview_length", "100"));
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, account.orders.size()); i++) {
            Order order = account.orders.get(i);
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("order_number", order.number);
            entry.put("source_text_preview", order.text.substring(0, Math.min(preview, order.text.length())));
            entry.put("source_language", order.sourceCode);
            entry.put("translation_language", order.targetCode);
            entry.put("translation_status", order.status);
            entry.put("date_submitted", order.submitted);
            entry.put("date_completed", "");
            entry.put("words", String.valueOf(order.words));
            entry.put("free_words_used", String.valueOf(order.freeWords));
            entry.put("plan_words_used", String.valueOf(order.planWords));
            entry.put("plan_rollover_words_used", "0");
            entry.put("overage_cost", order.overageCost);
            list.add(entry);
        }
        JsonObject reply = ok();
        reply.add("orders", mGson.toJsonTree(list));
        return reply;
    }

    private JsonObject orderDetail(Account account, String number) {
        for (Order order : account.orders) {
            if (order.number.equals(number)) {
                JsonObject language = new JsonObject();
                language.addProperty("translation_language_code", order.targetCode);
                language.addProperty("translation_language_name", HT_LANGUAGES.get(order.targetCode));
                language.addProperty("translated_text", "");
                language.addProperty("translation_status", order.status);
                JsonObject details = new JsonObject();
                details.addProperty("source_language_code", order.sourceCode);
                details.addProperty("source_language_name", HT_LANGUAGES.get(order.sourceCode));
                details.addProperty("source_text", order.text);
                details.addProperty("translator_notes", "");
                details.addProperty("date_submitted", order.submitted);
                details.addProperty("date_completed", "");
                JsonArray languages = new JsonArray();
                languages.add(language);
                details.add("translation_languages", languages);
                JsonObject reply = ok();
                reply.add("details", details);
                return reply;
            }
        }
        return error(3006, "Order " + number + " not found");
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("error_code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    // ---- Added for the account and human-translation screens: quoting and placing orders from the
    // app (POST /ht/cost, POST /ht/orders), and the phone-verification service that
    // VerifyPhoneActivity calls (its setting translate.verify.url = getUrl() + VERIFICATION_PATH).

    public static final String VERIFICATION_PATH = "/protected/json/phones/verification";
    /** Codes "sent by SMS", by country code and phone number. */
    private final Map<String, String> mVerificationCodes = new HashMap<>();
    private final java.util.Random mRandom = new java.util.Random();

    /** The code last sent to the number, as the phone would receive it. */
    public synchronized String getVerificationCode(String countryCode, String phoneNumber) {
        return mVerificationCodes.get(countryCode + " " + phoneNumber);
    }

    private JsonObject routeOrdersAndVerification(String call, Map<String, String> query, Map<String, String> form) {
        if (call.startsWith("POST " + VERIFICATION_PATH + "/start")) {
            String code = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
            mVerificationCodes.put(form.get("country_code") + " " + form.get("phone_number"), code);
            System.out.println("Verification code for +" + form.get("country_code") + " " + form.get("phone_number") + ": " + code);
            return verificationReply(true, "Text message sent");
        } else if (call.startsWith("GET " + VERIFICATION_PATH + "/check")) {
            String code = mVerificationCodes.get(query.get("country_code") + " " + query.get("phone_number"));
            boolean valid = code != null && code.equals(query.get("verification_code"));
            return verificationReply(valid, valid ? "Verification code is correct" : "Verification code is incorrect");
        } else if (!call.equals("POST /ht/cost") && !call.equals("POST /ht/orders")) {
            return null;
        }
        Account account = mByApiKey.get(query.get("api_key"));
        String text = form.getOrDefault("text", "").trim();
        String[] targets = form.getOrDefault("translation_languages", "").split(",");
        if (account == null) {
            return error(3002, "Invalid API key");
        } else if (text.isEmpty() || targets[0].isEmpty()) {
            return error(3009, "A text and at least one translation language are required");
        }
        int words = text.split("\\s+").length;
        int free = INITIAL_FREE_WORDS - account.freeWordsUsed;
        int plan = account.monthlyWords - account.planWordsUsed;
        int overage = 0;
        for (int i = 0; i < targets.length; i++) {
            int freeUsed = Math.min(words, free);
            int planUsed = Math.min(words - freeUsed, plan);
            free -= freeUsed;
            plan -= planUsed;
            overage += words - freeUsed - planUsed;
        }
        boolean charge = overage > 0;
        if (call.equals("POST /ht/orders")) {
            if (charge && account.paymentDescription.isEmpty()) {
                return error(3007, "A payment card is required for this order");
            }
            for (String target : targets) {
                placeOrder(account.apiKey, form.get("source_language"), target, text);
            }
            return ok();
        }
        JsonObject details = new JsonObject();
        details.addProperty("source_text_words", String.valueOf(words));
        details.addProperty("order_words", String.valueOf(words * targets.length));
        details.addProperty("initial_free_words", String.valueOf(INITIAL_FREE_WORDS));
        details.addProperty("free_words_remaining_after_order", String.valueOf(free));
        details.addProperty("plan_monthly_words_remaining_before_order", String.valueOf(account.monthlyWords - account.planWordsUsed));
        details.addProperty("plan_monthly_words_remaining_after_order", String.valueOf(plan));
        details.addProperty("total_order_cost", String.format(Locale.US, "%.2f", overage * OVERAGE_PER_WORD));
        details.addProperty("charge_required", charge);
        JsonObject reply = ok();
        reply.add("details", details);
        return reply;
    }

    private static JsonObject verificationReply(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }
}
