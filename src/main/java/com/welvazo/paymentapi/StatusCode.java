/*
 * Int constants naming outcome codes, grouped by subject: general results, devices, cards,
 * transactions, coupons, rewards and polling rewards. Each value in the class is distinct, so a
 * number maps back to a single name. Every group except the general one keeps to one hundreds
 * digit, though codes inside a group are not always listed in numeric order.
 */
package com.welvazo.paymentapi;

public class StatusCode {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	/**
	 * 400, 404 and 500 reuse the matching HTTP status numbers.
	 */
	public static final int BAD_REQUEST = 400;
	public static final int INVALID_REQUEST = 404;
	public static final int SERVER_SIDE_ERROR = 500;

	/**
	 * Device codes sit in the 300s, and 303 is not assigned.
	 */
	public static final int DEVICE_NOT_AUTHORIZED = 301;
	public static final int DEVICE_NOT_ACTIVE = 302;
	public static final int DEVICE_NOT_FOUND = 304;

	public static final int CARD_NOT_FOUND = 101;
	public static final int CARD_NOT_ACTIVE = 102;
	public static final int CARD_DISABLED = 103;
	public static final int CARD_BLOCKED = 104;
	public static final int CARD_UNKNOWN = 105;
	public static final int CARD_PIN_NOT_MATCH = 109;
	public static final int CARD_ALREADY_ACTIVATED = 110;
	public static final int CARD_ACCOUNT_EXIST = 111;
	public static final int CARD_ACCOUNT_NOT_FOUND = 112;
	public static final int CARD_ACCOUNT_AMOUNT_INSUFFICIENT = 113;
	public static final int CARD_ACCOUNT_NOT_ACTIVE = 114;

	/**
	 * Codes 702 to 704 concern voiding, while 701 and 705 are declared at the end of the class.
	 */
	public static final int TRX_NOT_VALID_TO_VOID = 702;
	public static final int TRX_ALREADY_VOIDED = 703;
	public static final int TRX_EXCEED_GRACE_PERIOD = 704;

	/**
	 * Coupon codes take the 600s, rewards the 800s and polling rewards the 900s.
	 */
	public static final int COUPON_NOT_ACTIVE = 601;
	public static final int COUPON_NOT_FOUND = 602;
	public static final int COUPON_AMOUNT_INSUFFICIENT = 603;
	public static final int COUPON_EXPIRED = 606;
	public static final int COUPON_ALREADY_REDEEMED = 607;
	public static final int COUPON_UNKNOWN = 605;
	public static final int COUPON_TYPE_NOT_FOUND = 611;
	
	public static final int REWARD_NOT_ACTIVE = 801;
	public static final int REWARD_NOT_FOUND = 802;
	public static final int REWARD_EXPIRED = 806;
	public static final int REWARD_ALREADY_REDEEMED = 807;
	public static final int REWARD_UNKNOWN = 805;
	public static final int REWARD_BRAND_NOT_FOUND = 811;
	
	public static final int POLLING_REWARD_NOT_FOUND = 903;
	public static final int POLLING_REWARD_INACTIVE = 904;
	public static final int POLLING_REWARD_EXPIRED = 905;
	public static final int POLLING_REWARD_ALREADY_REDEEMED = 901;
	public static final int POLLING_REWARD_UNKNOWN = 902;
	
	/**
	 * 1062 equals MySQL's duplicate-key error number.
	 */
	public static final int MYSQL_ERROR_DUPLICATE_ENTRY = 1062;
	
	public static final int TRX_NOT_FOUND = 701;
	public static final int TRX_CARD_NOT_VALID_TO_TRANSFER = 705;
}
