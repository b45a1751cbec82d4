package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The positions' prices as the ad configs last gave them (one PriceEntry per position, kept on
 * the device), and the price info the next config request sends: the known prices of the asked
 * positions, as JSON from position to price ("" when none is known).
 */
public class PricesStoreHandler {

    private static final String STORE_NAME = "ad-business-config";

    private static final String KEY_PRICES = "KEY_COLLECT_PRICES";

    private Map<String, PriceEntry> prices;

    private PreferenceStore2 store() {
        return SettingsStore.getInstance().getStore(AppContextHolder.getContext(), STORE_NAME);
    }

    private synchronized Map<String, PriceEntry> prices() {
        if (prices == null) {
            Map<String, PriceEntry> saved = null;
            String json = store().getString(KEY_PRICES, "");
            if (json != null && !json.isEmpty()) {
                try {
                    saved = new Gson().fromJson(json, new TypeToken<HashMap<String, PriceEntry>>() {
                    }.getType());
                } catch (Exception ignored) {
                    saved = null;
                }
            }
            prices = saved == null ? new HashMap<String, PriceEntry>() : saved;
        }
        return prices;
    }

    /**
     * Replaces the kept prices with those of a config answer.
     */
    public synchronized void savePrices(HashMap<String, PriceEntry> entries) {
        prices = new HashMap<>(entries);
        store().saveString(KEY_PRICES, new Gson().toJson(prices));
    }

    /**
     * The price info for a request of the given positions (one emission).
     */
    public Observable<String> queryPrices(final List<String> positionIds) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                Map<String, Integer> known = new HashMap<>();
                Map<String, PriceEntry> all = prices();
                for (String id : positionIds) {
                    PriceEntry entry = all.get(id);
                    if (entry != null && entry.price > 0) {
                        known.put(id, entry.price);
                    }
                }
                return known.isEmpty() ? "" : new Gson().toJson(known);
            }
        });
    }
}
