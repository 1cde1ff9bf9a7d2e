/*
 * Shows the pay/products catalogue by name and drives one purchase. A tap stores that product's
 * JSON in selectedItem and hands it to PaymentPresenterImpl, whose replies through setOrderInfo,
 * showError and setLoading are posted to the main looper. setOrderInfo starts the store flow.
 * onPurchasesUpdated then either sends a copy of selectedItem with the first purchase to
 * confirmPurchase, or tracks a cancel, closes the activity and reports onCancel.
 */
package com.tormerex.sdk.payment.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.base.BaseFragment;
import com.tormerex.sdk.payment.presenter.PaymentContract;
import com.tormerex.sdk.payment.presenter.PaymentPresenterImpl;
import com.tormerex.sdk.utils.MessageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what the SDK server sells; a tap creates the payment, the store takes it, and a paid
 * purchase is confirmed with the server. The presenter may answer off the UI thread.
 */
public class PaymentFragment extends BaseFragment implements PaymentContract.PaymentView, BillingClient.PurchasesUpdatedListener {
    public static final String TAG = "PaymentFragment";
    /**
     * Main-looper handler shared by setOrderInfo, showError and setLoading, which post their work
     * to it instead of running on the caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PaymentContract.PaymentPresenter presenter;
    private BillingClient billingClient;
    private ProgressBar pbLoading;
    private TextView tvError;
    /**
     * Starts as an empty object, so onPurchasesUpdated can read it before any tap; after a tap it
     * holds the last tapped product.
     */
    private JSONObject selectedItem = new JSONObject();

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PaymentPresenterImpl();
        // Created once per fragment with this as its PurchasesUpdatedListener, so store answers
        // come back to onPurchasesUpdated.
        billingClient = new BillingClient(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soha_fragment_payment, container, false);
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        tvError = (TextView) view.findViewById(R.id.tvError);
        final ListView lvProducts = (ListView) view.findViewById(R.id.lvProducts);
        // Attached before the catalogue request, so the presenter already has its view when a row
        // is tapped.
        presenter.attach(this);
        setLoading(true);
        SohaSDK.request("pay/products", SohaSDK.json(), JsonObject.class, new SohaSDK.Answer<JsonObject>() {
            @Override
            public void onAnswer(JsonObject answer) {
                setLoading(false);
                try {
                    // A null answer, a missing data field or a product without a name all throw
                    // here and end in the default error toast.
                    final JSONArray products = new JSONArray(answer.get("data").toString());
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < products.length(); i++) {
                        names.add(products.getJSONObject(i).getString("name"));
                    }
                    lvProducts.setAdapter(new ArrayAdapter<>(lvProducts.getContext(), android.R.layout.simple_list_item_1, names));
                    lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Rows are built in catalogue order, so the row position indexes the
                            // same product in products.
                            selectedItem = products.optJSONObject(position);
                            presenter.startCreatePayment(selectedItem);
                        }
                    });
                } catch (Exception e) {
                    MessageUtils.showDefaultError(lvProducts.getContext());
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.reset();
        super.onDestroyView();
    }

    @Override
    public void setOrderInfo(final String orderInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the store flow starts from the UI thread whatever
                // thread set the order info.
                billingClient.launchBillingFlow(getActivity(), orderInfo);
            }
        });
    }

    @Override
    public void showError(final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvError.setText(errorMessage);
                tvError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setLoading(final boolean isLoading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The store's answer: a paid purchase is confirmed with the server, anything else ends the
     * payment as cancelled.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only the first purchase in the list is confirmed; an OK code with a null or empty list
        // counts as a cancel.
        if (responseCode == BillingClient.OK && purchases != null && !purchases.isEmpty()) {
            try {
                // Passes an independent copy, rebuilt from selectedItem's JSON text, rather than
                // the stored object itself.
                presenter.confirmPurchase(new JSONObject(selectedItem.toString()), purchases.get(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // The cancel event's item_id is the tapped product's order_info, and it is empty when
        // nothing was tapped or the field is absent, since optString then returns an empty string.
        presenter.trackIapEnd(SohaSDK.json("item_id", selectedItem.optString("order_info"), "status", "cancel").toString());
        getActivity().finish();
        SohaCallback callback = CallbackRegistry.getPaymentCallback();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void handleBackPress() {
        getActivity().finish();
    }
}
