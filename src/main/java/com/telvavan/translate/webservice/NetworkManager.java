/*
 * A private Retrofit interface declares the web service's endpoints, and each static method
 * forwards its arguments to one lazily built implementation of it. The base URL comes from an
 * Endpoint that consults a system property before the app's default. Form endpoints send their
 * @Field values url-encoded in the body, while api_key and paging values go in the query string,
 * POST or not. Two endpoints take a raw JSON string wrapped by json, and the payment call leaves
 * its request object to the adapter's converter.
 */
package com.telvavan.translate.webservice;

import com.telvavan.translate.model.CreateUserResponse;
import com.telvavan.translate.model.CreditCardRequest;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.GetUserDetails;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTCostModel;
import com.telvavan.translate.model.HTOrderDetailModel;
import com.telvavan.translate.model.HTOrdersModel;
import com.telvavan.translate.model.LoginDetails;
import com.telvavan.translate.model.MobilePlanResponse;
import com.telvavan.translate.model.PaymentResponse;
import com.telvavan.translate.model.PlanStatusResponse;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UpdateUserResponse;
import com.telvavan.translate.model.VerifyEmailPhoneResponse;
import com.telvavan.translate.utils.AppConstants;

import java.nio.charset.StandardCharsets;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * The app's calls to its web service. Each call runs in the background and its callback is
 * delivered on the main thread.
 */
public class NetworkManager {

    /** System property holding the service's base URL; AppConstants.BASEURL when it is not set. */
    public static final String BASE_URL_PROPERTY = "translate.api.url";

    /**
     * Each path is appended to the endpoint's URL, so translate posts text, source_language and
     * translation_language as a form to <base>/translate.
     */
    private interface WebService {
        @FormUrlEncoded
        @POST("/translate")
        void translate(@Field("text") String text, @Field("source_language") String srcCode,
                       @Field("translation_language") String desCode, Callback<TranslateResponse> callback);

        @FormUrlEncoded
        @POST("/detect")
        void detect(@Field("text") String text, Callback<DetectLanguageResponse> callback);

        @FormUrlEncoded
        @POST("/users/login")
        void login(@Field("email_address") String email, @Field("password") String password, Callback<LoginDetails> callback);

        @FormUrlEncoded
        @POST("/users")
        void createAccount(@Field("first_name") String firstName, @Field("last_name") String lastName,
                           @Field("email_address") String email, @Field("password") String password,
                           @Field("source_type") String sourceType, Callback<CreateUserResponse> callback);

        /**
         * The body is sent as given, byte for byte, with no converter in between.
         */
        @POST("/users/verify")
        void verifyEmailPhone(@Body TypedInput json, Callback<VerifyEmailPhoneResponse> callback);

        @GET("/users/details")
        void getUserDetail(@Query("api_key") String apiKey, Callback<GetUserDetails> callback);

        /**
         * api_key goes in the query string and the JSON profile in the body.
         */
        @POST("/users/update")
        void updateUserProfile(@Query("api_key") String apiKey, @Body TypedInput json, Callback<UpdateUserResponse> callback);

        @GET("/plan/status")
        void getPlanStatus(@Query("api_key") String apiKey, Callback<PlanStatusResponse> callback);

        @FormUrlEncoded
        @POST("/plan/mobile")
        void mobilePlan(@Field("price") String price, @Query("api_key") String apiKey, Callback<MobilePlanResponse> callback);

        @POST("/payment")
        void addUpdatePayment(@Body CreditCardRequest request, Callback<PaymentResponse> callback);

        @GET("/ht/languages")
        void getHTAllLanguages(@Query("api_key") String apiKey, Callback<HTAllLanguagesEntity> callback);

        /**
         * All paging values are strings: page 1, rows 20 and preview_length 100 give GET
         * <base>/ht/orders?api_key=K&page=1&rows=20&preview_length=100.
         */
        @GET("/ht/orders")
        void getHTOrders(@Query("api_key") String apiKey, @Query("page") String page, @Query("rows") String rows,
                         @Query("preview_length") String previewLength, Callback<HTOrdersModel> callback);

        /**
         * orderNumber fills the {order_number} segment, URL-encoded, so order 123 requests
         * <base>/ht/orders/123?api_key=K.
         */
        @GET("/ht/orders/{order_number}")
        void getHTOrderDetail(@Path("order_number") String orderNumber, @Query("api_key") String apiKey,
                              Callback<HTOrderDetailModel> callback);

        @FormUrlEncoded
        @POST("/ht/cost")
        void getHTCost(@Query("api_key") String apiKey, @Field("source_language") String srcCode,
                       @Field("translation_languages") String desCodes, @Field("text") String text, Callback<HTCostModel> callback);

        @FormUrlEncoded
        @POST("/ht/orders")
        void placeHTOrder(@Query("api_key") String apiKey, @Field("source_language") String srcCode,
                          @Field("translation_languages") String desCodes, @Field("text") String text, Callback<HTOrdersModel> callback);
    }

    /** Read at each request, so a changed setting takes effect at once. */
    private static final Endpoint ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            // Falls back to AppConstants.BASEURL only when the property is absent.
            return System.getProperty(BASE_URL_PROPERTY, AppConstants.BASEURL);
        }

        @Override
        public String getName() {
            return "default";
        }
    };

    private static WebService sService;

    /**
     * Synchronized so that concurrent first calls still build a single adapter and proxy; later
     * calls return the same instance.
     */
    private static synchronized WebService service() {
        if (sService == null) {
            sService = new RestAdapter.Builder().setEndpoint(ENDPOINT).build().create(WebService.class);
        }
        return sService;
    }

    private static TypedInput json(String json) {
        // Encodes the string as UTF-8 and labels it so, whatever the platform's default charset; a
        // null string throws NullPointerException here.
        return new TypedByteArray("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void callTranslateAPI(String text, String srcCode, String desCode, Callback<TranslateResponse> callback) {
        // Returns at once; the result or failure arrives later through the callback.
        service().translate(text, srcCode, desCode, callback);
    }

    public static void callDetectLang(String text, Callback<DetectLanguageResponse> callback) {
        service().detect(text, callback);
    }

    public static void loginAPI(String email, String password, Callback<LoginDetails> callback) {
        // Email and password go as form fields in the POST body, not in the URL.
        service().login(email, password, callback);
    }

    public static void createAccountAPI(String firstName, String lastName, String email, String password,
                                        String sourceType, Callback<CreateUserResponse> callback) {
        // sourceType goes along as the source_type form field with the names, email and password.
        service().createAccount(firstName, lastName, email, password, sourceType, callback);
    }

    public static void verifyEmailPhone(String json, Callback<VerifyEmailPhoneResponse> callback) {
        // The caller builds the JSON text; this method only wraps it as a UTF-8 body.
        service().verifyEmailPhone(json(json), callback);
    }

    public static void getUserDetail(String apiKey, Callback<GetUserDetails> callback) {
        service().getUserDetail(apiKey, callback);
    }

    public static void updateUserProfile(String apiKey, String json, Callback<UpdateUserResponse> callback) {
        service().updateUserProfile(apiKey, json(json), callback);
    }

    public static void getPlanStatus(String apiKey, Callback<PlanStatusResponse> callback) {
        service().getPlanStatus(apiKey, callback);
    }

    public static void callMobilePlanApi(String price, String apiKey, Callback<MobilePlanResponse> callback) {
        service().mobilePlan(price, apiKey, callback);
    }

    public static void addUpdatePayment(CreditCardRequest request, Callback<PaymentResponse> callback) {
        // The request object is serialized by the adapter's default converter, Gson in this
        // Retrofit, not by json.
        service().addUpdatePayment(request, callback);
    }

    public static void getHTAllLanguageAPI(String apiKey, Callback<HTAllLanguagesEntity> callback) {
        service().getHTAllLanguages(apiKey, callback);
    }

    public static void getHTOrders(String apiKey, String page, String rows, String previewLength,
                                   Callback<HTOrdersModel> callback) {
        service().getHTOrders(apiKey, page, rows, previewLength, callback);
    }

    public static void getHTOrderDetail(String apiKey, String orderNumber, Callback<HTOrderDetailModel> callback) {
        // The interface takes the order number first, so the two arguments swap places here.
        service().getHTOrderDetail(orderNumber, apiKey, callback);
    }

    /** Quotes a human-translation order of text into the comma-separated target codes. */
    public static void getHTCost(String apiKey, String srcCode, String desCodes, String text, Callback<HTCostModel> callback) {
        // Takes the same form fields as placeHTOrder, so a quote and the order placed after it can
        // be built from identical arguments.
        service().getHTCost(apiKey, srcCode, desCodes, text, callback);
    }

    /** Places the human-translation order quoted by getHTCost, one order a target language. */
    public static void placeHTOrder(String apiKey, String srcCode, String desCodes, String text, Callback<HTOrdersModel> callback) {
        service().placeHTOrder(apiKey, srcCode, desCodes, text, callback);
    }
}
