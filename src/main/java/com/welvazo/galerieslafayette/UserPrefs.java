/*
 * Process-wide singleton caching the user's gift cards, loyalty card and a saved fence location,
 * stored as JSON strings in the default SharedPreferences. init must supply a Context before
 * getShared, which otherwise throws IllegalStateException. Every setter or list change rewrites
 * all three values in one commit and then notifies the registered listeners. Stored values are
 * read in only when the singleton is first created.
 */
package com.welvazo.galerieslafayette;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.pushsdk.model.FenceLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class UserPrefs {

	/**
	 * addGiftCard ignores cards beyond this count.
	 */
	public static final int MAX_GIFT_CARD = 5;
	
	public interface OnUserPrefsChanged {
		void onPrefsChanged();
	}
	
	private static final String PREFS_LC_CARD = "loyalty_card";
	private static final String PREFS_GIFT_CARD_LIST = "gc_list";
	private static final String PREFS_BILLBOARD_HIT = "billboard";

	private static Context ctx;
	private static UserPrefs shared;
	/**
	 * Reset on every getShared call and set only when the singleton is created, so loadPrefs runs
	 * once, on first access.
	 */
	private static boolean isModified;

	public static void init(Context context) {
		ctx = context;
	}

	public static UserPrefs getShared() {
		if (ctx == null)
			throw new IllegalStateException();

		isModified = false;
		if (shared == null) {
			shared = new UserPrefs();
			shared.gson = new Gson();
			isModified = true;
		}

		if(isModified) {
			shared.loadPrefs();
		}

		return shared;
	}

	private Gson gson;
	private LinkedList<AppsCard> giftCardList;
	private AppsCard loyaltyCard;
	private FenceLocation fence;

	private LinkedList<OnUserPrefsChanged> listeners
		= new LinkedList<UserPrefs.OnUserPrefsChanged>();

	private UserPrefs() {}
    
    public AppsCard getLoyaltyCard() {
		return loyaltyCard;
	}

	public void setLoyaltyCard(AppsCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		savePrefs();
	}
	
	public void setLoyaltyCard(AppsCard loyaltyCard, String token) {
		this.loyaltyCard = loyaltyCard;
		savePrefs();
	}

	public void removeLoyaltyCard() {
		loyaltyCard = null;
		savePrefs();
	}

    private void loadPrefs() {
        SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(ctx);
        String giftCardData = prefs.getString(PREFS_GIFT_CARD_LIST, null);
        // With nothing saved the list starts empty rather than null, so the size checks below
        // work.
        if (giftCardData == null) {
            giftCardList = new LinkedList<AppsCard>();
        } else {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<LinkedList<AppsCard>>() {
            }.getType();
            giftCardList = gson.fromJson(giftCardData, collectionType);
        }

        String loyaltyCardData = prefs.getString(PREFS_LC_CARD, null);
		if (loyaltyCardData == null) {
			loyaltyCard = null;
		} else {
			Gson gson = new Gson();
			loyaltyCard = gson.fromJson(loyaltyCardData, AppsCard.class);
		}

		String fenceData = prefs.getString(PREFS_BILLBOARD_HIT, null);
		// fence keeps its current value when nothing is stored.
		if(fenceData != null) {
			fence = gson.fromJson(fenceData, FenceLocation.class);
		}
	}

	private void savePrefs() {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(ctx).edit();
		// gson.toJson(null) writes the string "null", and fromJson reads that back as null, so a
		// removed loyalty card or fence survives a save and load as null.
		editor.putString(PREFS_GIFT_CARD_LIST, gson.toJson(giftCardList));
		editor.putString(PREFS_LC_CARD, gson.toJson(loyaltyCard));
		editor.putString(PREFS_BILLBOARD_HIT, gson.toJson(fence));
		// commit writes synchronously; listeners are called only after storage is updated, on the
		// caller's thread.
		editor.commit();

		Log.d("UserPrefs", "User Preferences has been saved");
		if (listeners != null) {
			for (OnUserPrefsChanged changeListener : listeners) {
				changeListener.onPrefsChanged();
			}
		}
	}

	public void addGiftCard(AppsCard card) {
		// With 5 cards already stored, another call changes nothing and saves nothing.
		if (giftCardList.size() < MAX_GIFT_CARD) {
			giftCardList.add(card);
			savePrefs();
		}
	}

	public void removeGiftCard(String cardId) {
		for (int i = 0; i < giftCardList.size(); i++) {
			
			// Matches by card number; only the first match is removed, and nothing is saved when
			// no card matches.
			if (giftCardList.get(i).getCardNumber().contentEquals(cardId)) {
				giftCardList.remove(i);
				savePrefs();
				break;
			}
		}
	}

	public void removeGiftCard(int index) {
		// Lists filled through addGiftCard never exceed MAX_GIFT_CARD, so this check passes for
		// them; an index outside the list throws from LinkedList.remove.
		if (giftCardList.size() <= MAX_GIFT_CARD) {
			giftCardList.remove(index);
			savePrefs();
		}
	}

	public void setListener(OnUserPrefsChanged listener) {
		listeners.add(listener);
	}

	public void unregisterListener(OnUserPrefsChanged listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the live list; changes made through it are stored only at the next savePrefs.
	 */
	public LinkedList<AppsCard> getCardList() {
		return giftCardList;
	}

	public void setCardList(LinkedList<AppsCard> cardList) {
		this.giftCardList = cardList;
		savePrefs();
	}
	
	public FenceLocation getGeoBillboard() {
		return fence;
	}

	public void setGeoBillboard(FenceLocation fence) {
		this.fence = fence;
		savePrefs();
	}
}
