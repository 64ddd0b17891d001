/*
 * Exposes a server's remote methods as blocking Java calls. Each public method fills a
 * form-parameter map and posts it to the base URL plus the method name through doPostToApi, which
 * parses the JSON reply into a model class with Gson; any failure is wrapped in AppsApiException.
 * One shared instance is built by either init overload and fetched through getSharedClient, so
 * init must run first. Authenticated calls send a token held by ApiPreference. When no token is
 * stored, getApiKey first obtains one from auth.request using the app key and secret, and that
 * same stored slot also serves as the user token.
 */
package com.welvazo.paymentapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.welvazo.paymentapi.gson.deserializer.RFC2822DateDeserializer;
import com.welvazo.paymentapi.model.AuthExchangeResult;
import com.welvazo.paymentapi.model.AuthRequest;
import com.welvazo.paymentapi.model.BaseApiResult;
import com.welvazo.paymentapi.model.BrandDetail;
import com.welvazo.paymentapi.model.BrandList;
import com.welvazo.paymentapi.model.CardInfo;
import com.welvazo.paymentapi.model.CardList;
import com.welvazo.paymentapi.model.Coupon;
import com.welvazo.paymentapi.model.CouponTypes;
import com.welvazo.paymentapi.model.Coupons;
import com.welvazo.paymentapi.model.DataInfo;
import com.welvazo.paymentapi.model.GalleryInfo;
import com.welvazo.paymentapi.model.InboxList;
import com.welvazo.paymentapi.model.IsmayaCardInfo;
import com.welvazo.paymentapi.model.ListCatalogue;
import com.welvazo.paymentapi.model.Locations;
import com.welvazo.paymentapi.model.MessageDetail;
import com.welvazo.paymentapi.model.MetaTransactionReference;
import com.welvazo.paymentapi.model.PointInfo;
import com.welvazo.paymentapi.model.PromoInfo;
import com.welvazo.paymentapi.model.Promotions;
import com.welvazo.paymentapi.model.RaptorSPResult;
import com.welvazo.paymentapi.model.RecentMetaTransactions;
import com.welvazo.paymentapi.model.RecentTransactions;
import com.welvazo.paymentapi.model.RewardInfo;
import com.welvazo.paymentapi.model.TransactionReference;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.ExponentialBackOffPolicy;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class AppsApi {

	/**
	 * The shared singleton. Every successful init call replaces it, and it stays null until one
	 * succeeds.
	 */
	private static AppsApi instance;
	/**
	 * Remote method names; each is appended after a slash to the base URL.
	 */
	private static final String CREATE_META_TRANSACTION = "meta.createTransaction";
	private static final String META_RECENT_TRANSACTIONS = "meta.recentTransaction";
	private static final String CARD_ACCOUNT_ACTIVATION = "transaction.account_activate";
	private static final String CARD_ACTIVATION = "card.activate";
	private static final String AUTH_REQUEST = "auth.request";
	private static final String COUPON_CREATE = "coupon.create";
	private static final String CATALOGUE = "gallery.recent";
	private static final String PROMO_LIST = "promo.listAllAndTags";
	private static final String PROMO_TIMELINE = "promo.timeline";
	private static final String PROMO_INFO = "promo.info";
	private static final String COUPON_LIST = "coupon.list";
	private static final String COUPON_PAYMENT = "coupon.payment";
	private static final String COUPON_INFO = "coupon.info";
	private static final String COUPON_TYPE = "coupon.type";
	private static final String CARD_INFO = "card.info";
	private static final String POLLING_INFO = "polling.info";
	private static final String REDEEM_POINTS = "account.point.redeem";
	private static final String ADD_POINTS = "account.point.add";
	private static final String REDEEM_REWARD = "polling.redeem";
	private static final String INBOX_LIST = "inbox.list";
	private static final String INBOX_DETAIL = "inbox.detail";
	private static final String RECENT_TRANSACTIONS = "transaction.recent";
	private static final String PAYMENT = "transaction.payment";
	private static final String TOPUP = "transaction.topup";
	private static final String PROMOTIONS = "merchant.promotion";
	private static final String LOCATIONS = "merchant.location";
	private static final String VOID = "transaction.void";
	private static final String CATALOGUE_INFO = "gallery.info";
	private static final String TRANSACTION = "transaction.search";
	private static final String AUTH_EXCHANGE = "auth.exchange";
	private static final String MARK_GIFT_AS_READ = "gift.setasread";

	public static final String NO_PIN = "0";

	private String appKey;
	private String appSecret;
	/**
	 * Holds the token sent in Authorization headers. getApiKey and the user-token methods all read
	 * and write this same slot.
	 */
	private ApiPreference preferences;

	/**
	 * Read on every request to build the User-Agent header from the app label and version name.
	 */
	private Context mContext;

	/**
	 * One transport shared by all instances; a new request factory is built on it for each call.
	 */
	private static final HttpTransport HTTP_TRANSPORT = AndroidHttp
			.newCompatibleTransport();

	/**
	 * Gson with a deserializer registered for RFC2822Date fields, reused to parse every response.
	 */
	private Gson gsonParser;

	protected String apiBaseUrl = null;

	private AppsApi(Context context, String baseUrl, String appKey, String appSecret) {
		this.mContext = context;		

		// Removes one trailing slash so that joining with "/" plus the method name does not double
		// it; "host/api/" becomes "host/api", but "host/api//" keeps one slash. A null baseUrl
		// throws NullPointerException here.
		if (baseUrl.endsWith("/"))
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		this.apiBaseUrl = baseUrl;

		this.appKey = appKey;
		this.appSecret = appSecret;
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(RFC2822Date.class,
				new RFC2822DateDeserializer());
		gsonParser = gsonBuilder.create();
		
		// Loads the stored token once; later changes go through ApiPreference.
		preferences = new ApiPreference(context);
	}

	/**
	 * Builds the instance from the asset file AppsConfig.properties, using its APP_KEY, APP_SECRET
	 * and BASE_URL entries.
	 */
	public static void init(Context context) {
		Resources resources = context.getResources();
		AssetManager assetManager = resources.getAssets();
		
		Properties tempProperties = null;		
		 // Read from the /assets directory
		try (InputStream inputStream = assetManager.open("AppsConfig.properties")) {
		    tempProperties = new Properties();
		    tempProperties.load(inputStream);
		    System.out.println("The properties are now loaded");
		    System.out.println("properties: " + tempProperties.stringPropertyNames());
		} catch (IOException e) {
		    System.err.println("Failed to open microlog property file");
		    e.printStackTrace();
		}
		
		// If opening the asset fails, tempProperties stays null, no instance is built and any
		// earlier instance stays in place. A missing key comes back from getProperty as null.
		if (tempProperties != null) {
			final String objApp_Key = tempProperties.getProperty("APP_KEY");
			final String objApp_Secret = tempProperties.getProperty("APP_SECRET");
			final String objBase_Url = tempProperties.getProperty("BASE_URL");
			
			instance = new AppsApi(context, objBase_Url, objApp_Key, objApp_Secret);
		}		
	}
	
	/**
	 * Builds the instance straight from the arguments without reading the asset file, replacing
	 * any earlier instance.
	 */
	public static void init(Context context, String baseUrl, String appKey,
			String appSecret) {
		
		instance = new AppsApi(context, baseUrl, appKey, appSecret);
		
	}

	/**
	 * Throws instead of creating an instance lazily, so one of the init overloads must be called
	 * first.
	 */
	public static AppsApi getSharedClient() {
		if (instance == null)
			throw new NullPointerException();
		return instance;
	}

	/**
	 * Overload that always sends the Authorization header.
	 */
	private <T> T doPostToApi(String apiMethod, Map<String, String> parameter,
			Class<T> _class) throws Exception {
		return doPostToApi(apiMethod, parameter, _class, true);
	}

	/**
	 * Performs network I/O synchronously on the calling thread. A fresh request factory is built
	 * per call so that the initializer can capture auth. Any failure along the way (package
	 * lookup, transport, HTTP status, parsing) escapes as Exception for the caller to wrap.
	 */
	private <T> T doPostToApi(String apiMethod, Map<String, String> parameter,
			Class<T> _class, final boolean auth) throws Exception {
		// build HttpRequestFactory
		HttpRequestFactory requestFactory = HTTP_TRANSPORT
				.createRequestFactory(new HttpRequestInitializer() {
					@Override
					public void initialize(HttpRequest request) {
						// Lets the library retry with growing delays on the responses its back-off
						// policy accepts.
						request.setBackOffPolicy(new ExponentialBackOffPolicy());
						
						// auth is false only for auth.request and auth.exchange. This matters
						// because getApiKey may itself post auth.request from inside this
						// initializer; if that call also asked for a key, it would re-enter
						// getApiKey while none is stored.
						if (auth) {
							// The header reads token="<key>". If getApiKey returns null, string
							// concatenation gives token="null".
							String AuthReq = "token=\"" + getApiKey() + "\"";
							request.getHeaders().setAuthorization(AuthReq);
							Log.d("APIKEY", "Authorization header set");
						}						
					}
				});
		// setup the query params for parameters
		HttpRequest request = requestFactory.buildPostRequest(new GenericUrl(
				apiBaseUrl + "/" + apiMethod),
				(parameter != null) ? (new UrlEncodedContent(parameter)) : null);
		
		// getPackageInfo can throw NameNotFoundException, which reaches callers as Exception and
		// is wrapped there.
		PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		// Produces a value such as "(MyApp 1.2)" from the label resource and versionName.
		String appName = "("+mContext.getString(mContext.getApplicationInfo().labelRes)+" "+pInfo.versionName +")";
		
		request.getHeaders().setUserAgent(appName);
		// By the library's default, execute throws HttpResponseException for non-success statuses,
		// so error bodies are never parsed into models.
		HttpResponse response = request.execute();
		// An empty body parses to null, which callers that read getError will hit as a
		// NullPointerException. The response is released whether or not it parses.
		try {
			return gsonParser.fromJson( new InputStreamReader(response.getContent()), _class );
		} finally {
			response.disconnect();
		}
	}

	/**
	 * Trades the app key and secret for an API key through auth.request, sent without an
	 * Authorization header.
	 */
	private AuthRequest getAuthRequest() throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", this.appKey);
		params.put("app_key", this.appSecret);

		AuthRequest req;
		try {
			req = doPostToApi(AUTH_REQUEST, params,
					AuthRequest.class, false);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return req;
	}

	/**
	 * Trades a temporary token plus the app credentials for an AuthExchangeResult. Nothing is
	 * stored here; to use the returned value, a caller must pass it to setUserToken.
	 */
	public AuthExchangeResult getAuthExchange(String temporary_token)
			throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", this.appKey);
		params.put("app_key", this.appSecret);
		params.put("token", temporary_token);

		AuthExchangeResult req;
		try {
			req = doPostToApi(AUTH_EXCHANGE, params, AuthExchangeResult.class,
					false);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return req;
	}

	/**
	 * Posts an empty form with the current token. The local token is cleared only when the server
	 * answers with error code 0.
	 */
	public BaseApiResult authClose() throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		BaseApiResult req;
		try {
			req = doPostToApi("auth.close", params,
					BaseApiResult.class, true);
			// if result successfully, delete user token
			if (req.getError() == 0)
				deleteUserToken();
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return req;
	}

	/**
	 * Returns the stored key if one exists. Otherwise it calls auth.request synchronously and
	 * stores the key only when the error code is 0; any other code returns null without storing
	 * anything. Because this runs inside the request initializer, the first authenticated call may
	 * make two POSTs.
	 */
	private String getApiKey() {
		String api_key = preferences.getApiKey();
		if (api_key == null) {
			try {
				AuthRequest req = getAuthRequest();
				if (req.getError() == 0) {
					api_key = req.getApiKey();
					preferences.setApiKey(api_key);
				}
			} catch (AppsApiException e) {
				// Clearing the slot leaves it empty, so the next authenticated call requests a key
				// again.
				preferences.setApiKey(null); //force retry on next call
				e.printStackTrace();
			}
		}
		return api_key;
	}

	/**
	 * Writes the same slot that holds the API key, so a user token replaces the app-issued key in
	 * every later Authorization header.
	 */
	public void setUserToken(String token) {
		preferences.setApiKey(token);
	}

	public String getUserToken() {
		return preferences.getApiKey();
	}

	/**
	 * With the slot cleared, the next authenticated call makes getApiKey request a fresh app key.
	 */
	public void deleteUserToken() {
		preferences.setApiKey(null);
	}

	/**
	 * The int ids are sent as decimal strings; card_pin is sent exactly as given.
	 */
	public Coupon createCoupon(int account_id, int coupon_type_id,
			String card_pin) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_id", String.valueOf(account_id));
		params.put("coupon_type_id", String.valueOf(coupon_type_id));
		params.put("card_pin", card_pin);

		Coupon result;
		try {
			result = doPostToApi(COUPON_CREATE, params,
					Coupon.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * page and per_page are sent as decimal strings with no range check; brand_id is passed
	 * through unchanged.
	 */
	public ListCatalogue getAlbums(int page, int per_page, String brand_id)
			throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("page", String.valueOf(page));
		params.put("per_page", String.valueOf(per_page));
		params.put("brand_id", brand_id);

		ListCatalogue result;
		try {
			result = doPostToApi(CATALOGUE, params,
					ListCatalogue.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * album_id is sent under the name gallery_id, and both ids as decimal strings.
	 */
	public GalleryInfo getAlbum(int album_id, int brand_id)
			throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("gallery_id", String.valueOf(album_id));
		params.put("brand_id", String.valueOf(brand_id));

		GalleryInfo result;
		try {
			result = doPostToApi(CATALOGUE_INFO, params,
					GalleryInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * amount is formatted with String.valueOf(double): 10000 becomes "10000.0" and ten million
	 * becomes "1.0E7". doAccountActivation formats its amount differently.
	 */
	public Coupon paymentCoupon(String coupon_data, double amount,
			String device_reg) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("coupon_data", coupon_data);
		params.put("amount", String.valueOf(amount));
		params.put("device_reg", device_reg);

		Coupon result;
		try {
			result = doPostToApi(COUPON_PAYMENT, params,
					Coupon.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Looks up one coupon by its coupon_data string with an authenticated call.
	 */
	public Coupon getCouponInfo(String coupon_data) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("coupon_data", coupon_data);

		Coupon result;
		try {
			result = doPostToApi(COUPON_INFO, params,
					Coupon.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Posts to the same coupon list method as the card_id overload, but keyed by account_id.
	 */
	public Coupons getCoupons(int account_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("account_id", String.valueOf(account_id));

		Coupons result;
		try {
			result = doPostToApi(COUPON_LIST, params,
					Coupons.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Same remote method as the int overload, keyed by card_id instead.
	 */
	public Coupons getCoupons(String card_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_id", card_id);

		Coupons result;
		try {
			result = doPostToApi(COUPON_LIST, params,
					Coupons.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Asks for the coupon types of one brand, with brand_id sent as a decimal string.
	 */
	public CouponTypes getCouponTypes(int brand_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("brand_id", String.valueOf(brand_id));

		CouponTypes result;
		try {
			result = doPostToApi(COUPON_TYPE, params,
					CouponTypes.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Posts card_data to data.info and parses the reply as DataInfo.
	 */
	public DataInfo getDataInfo(String card_data) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_data", card_data);

		DataInfo result;
		try {
			result = doPostToApi("data.info", params,
					DataInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Here account_id is a String passed through unchanged, unlike the int account ids elsewhere.
	 */
	public RecentTransactions getRecentTransactions(String account_id)
			throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("account_id", account_id);

		RecentTransactions result;
		try {
			result = doPostToApi(RECENT_TRANSACTIONS, params,
					RecentTransactions.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Keyed by card_id rather than account_id, and parsed as RecentMetaTransactions.
	 */
	public RecentMetaTransactions getRecentMetaTransactions(String card_id)
			throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_id", card_id);

		RecentMetaTransactions result;
		try {
			result = doPostToApi(META_RECENT_TRANSACTIONS, params,
					RecentMetaTransactions.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	public Promotions getPromotions() throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();
		
		// tags is always sent, as an empty value.
		params.put("tags", "");

		Promotions result;
		try {
			result = doPostToApi(PROMO_LIST, params,
					Promotions.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	
	/**
	 * Gets the given promo
	 * @param promoId
	 * @throws AppsApiException
	 */
	public PromoInfo getPromoInfo(String promoId) throws AppsApiException {
		// promoId is sent unchanged as promo_id.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("promo_id", promoId);

		PromoInfo result;
		try {
			result = doPostToApi(PROMO_INFO, params,
					PromoInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * POSITIVE AMOUNT WILL BE POST TO "ADD_POINT"
	 * NEGATIVE AMOUNT WILL BE POST TO "REDEEM_POINT"
	 * @param account_id
	 * @param changes
	 * @param device_reg
	 * @throws AppsApiException
	 */
	public PointInfo updatePoints(long account_id, int changes,
			String device_reg) throws AppsApiException {
		// The sign of changes picks the method and its magnitude is sent. -50 posts "50" to the
		// redeem method, and 0 posts "0" to the add method.
		Map<String, String> params = new HashMap<String, String>();

		params.put("account_id", String.valueOf(account_id));
		// Math.abs(Integer.MIN_VALUE) stays negative, so that one input sends "-2147483648".
		params.put("amount", String.valueOf(Math.abs(changes)));
		params.put("device_reg", device_reg);

		String apiUrl;
		if (changes>=0) {
			apiUrl = ADD_POINTS;
		} else {
			apiUrl = REDEEM_POINTS;
		}
		
		PointInfo result;
		try {
			result = doPostToApi(apiUrl, params,
					PointInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * 
	 * @param card_id
	 * @param amount The amount of deposit to be redeem
	 * @param device_reg
	 * @throws AppsApiException
	 */
	public TransactionReference doAccountActivation(String card_id, double amount,
			String device_reg) throws AppsApiException {
		// The amount goes through BigDecimal.toPlainString so it never has an exponent: 1.0E7 is
		// sent as "10000000" and 12.5 as "12.5".
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_id", card_id);
		params.put("amount", BigDecimal.valueOf(amount)
				.toPlainString());
		params.put("device_reg", device_reg);

		TransactionReference result;
		try {
			result = doPostToApi(CARD_ACCOUNT_ACTIVATION,
					params, TransactionReference.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * 
	 * @param card_id
	 * @param card_pin New PIN to be registered
	 * @param device_reg
	 * @throws AppsApiException
	 */
	public BaseApiResult cardActivation(String card_id, String card_pin,
			String device_reg) throws AppsApiException {
		// Sends the new PIN together with the card id and device registration.
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_pin", card_pin);
		params.put("card_id", card_id);
		params.put("device_reg", device_reg);

		BaseApiResult result;
		try {
			result = doPostToApi(CARD_ACTIVATION,
					params, BaseApiResult.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * All values are strings sent unchanged; trx_amount and trx_datetime are not formatted or
	 * checked here.
	 */
	public MetaTransactionReference createMetaTransaction(String cardNumber, String trxAmount,
			String timestamp, String remark, String deviceId) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("card_id", cardNumber);
		params.put("trx_amount", trxAmount);
		params.put("trx_datetime", timestamp);
		params.put("remark", remark);
		params.put("device_reg", deviceId);
		
		MetaTransactionReference result;
		try {
			result = doPostToApi(CREATE_META_TRANSACTION, params, MetaTransactionReference.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}
		
		return result;
	}

	/**
	 * Posting point for redeem points on end user card
	 * @param account_id account id
	 * @param points amount of points
	 * @param device_reg device reg
	 * @return point info
	 * @throws AppsApiException
	 */
	public PointInfo redeemPoints(long account_id, int points,
			String device_reg) throws AppsApiException {
		// Always calls the redeem method; the absolute value means -30 also redeems 30. The
		// Integer.MIN_VALUE case is the same as in updatePoints.
		Map<String, String> params = new HashMap<String, String>();

		params.put("account_id", String.valueOf(account_id));
		params.put("amount", String.valueOf(Math.abs(points)));
		params.put("device_reg", device_reg);

		PointInfo result;
		try {
			result = doPostToApi(REDEEM_POINTS, params,
					PointInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Retrieving polling rewards
	 * @param reward_data
	 * @throws AppsApiException
	 */
	public RewardInfo getRewardInfo(String reward_data)
			throws AppsApiException {
		// Posts reward_data to the polling info method and parses the reply as RewardInfo.
		Map<String, String> params = new HashMap<String, String>();

		params.put("reward_data", reward_data);

		RewardInfo result;
		try {
			result = doPostToApi(POLLING_INFO, params,
					RewardInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Redeem for the polling reward
	 * @param id
	 * @param device_reg
	 * @throws AppsApiException
	 */
	public RewardInfo redeemReward(String id, String device_reg)
			throws AppsApiException {
		// id is sent under the name reward_id.
		Map<String, String> params = new HashMap<String, String>();

		params.put("reward_id", id);
		params.put("device_reg", device_reg);
		
		RewardInfo result;
		try {
			result = doPostToApi(REDEEM_REWARD, params,
					RewardInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * Posts an empty form that still carries the Authorization header.
	 */
	public InboxList listInbox() throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		InboxList result;
		try {
			result = doPostToApi(INBOX_LIST, params,
					InboxList.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * id is sent under the name inbox_id.
	 */
	public MessageDetail inboxDetail(String id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("inbox_id", id);

		MessageDetail result;
		try {
			result = doPostToApi(INBOX_DETAIL, params,
					MessageDetail.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Posts card_id to data.inquiry and parses the reply as CardInfo.
	 */
	public CardInfo dataInquiry(String card_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_id", card_id);

		CardInfo result;
		try {
			result = doPostToApi("data.inquiry", params,
					CardInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Lists brands for one business_id, passed through unchanged.
	 */
	public BrandList getBrandList(String business_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("business_id", business_id);

		BrandList result;
		try {
			result = doPostToApi("brand.list", params,
					BrandList.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Fetches one brand's details by brand_id.
	 */
	public BrandDetail getBrandInfo(String brand_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("brand_id", brand_id);

		BrandDetail result;
		try {
			result = doPostToApi("brand.info", params,
					BrandDetail.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Fetches a brand's locations, parsed into Locations.
	 */
	public Locations getBrandLocations(String brand_id) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("brand_id", brand_id);

		Locations result;
		try {
			result = doPostToApi("brand.location", params,
					Locations.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * customerId is sent under the name customer_id.
	 */
	public CardList getCardList(String customerId) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("customer_id", customerId);

		CardList result;
		try {
			result = doPostToApi("card.list", params,
					CardList.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * cardId is sent under the name card_reg, the same key virtualizeCard uses.
	 */
	public IsmayaCardInfo getCardInfo(String cardId) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_reg", cardId);

		IsmayaCardInfo result;
		try {
			result = doPostToApi(CARD_INFO, params,
					IsmayaCardInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}

	/**
	 * The password and point amount travel as plain form fields; pointAmount is a string and is
	 * not checked here.
	 */
	public RaptorSPResult sharePoints(String cardReg, String password,
			String pointAmount, String targetEmail) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_reg", cardReg);
		params.put("password", password);
		params.put("point_amount", pointAmount);
		params.put("target_email", targetEmail);

		RaptorSPResult result;
		try {
			result = doPostToApi("card.transfer_point", params,
					RaptorSPResult.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Same card_reg key and reply type as getCardInfo, but posted to card.virtualize.
	 */
	public IsmayaCardInfo virtualizeCard(String cardId) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_reg", cardId);

		IsmayaCardInfo result;
		try {
			result = doPostToApi("card.virtualize", params,
					IsmayaCardInfo.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * The current password and the new PIN are sent together in one form.
	 */
	public RaptorSPResult changePin(String cardReg, String password,
			String newPin) throws AppsApiException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("card_reg", cardReg);
		params.put("new_pin", newPin);
		params.put("password", password);

		RaptorSPResult result;
		try {
			result = doPostToApi("card.change_pin", params,
					RaptorSPResult.class);
		} catch (Exception e) {
			throw new AppsApiException(e);
		}

		return result;
	}
	
	/**
	 * Returns the value given at init. When init read the asset file and APP_KEY was missing, this
	 * is null.
	 */
	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

}
