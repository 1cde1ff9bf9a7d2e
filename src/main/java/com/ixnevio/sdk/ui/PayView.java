/*
 * Payment screen for one Product, taken from the launching Intent's extras under "product". init
 * builds one radio button per registered GameCenterPay class, labelled by a fresh instance's name
 * and tagged with its list index, and checks the first; show fills subject, account email, price
 * and rate. Pay requires all four texts to be non-empty and a pay type to be picked, instantiates
 * the chosen class, and runs GetOrder2Pay, which gets an order id from the server or makes a local
 * UUID and then calls the pay type's pay with the container and product.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.pay.GameCenterPay;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.sdk.utils.Http;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayView extends SelectView {
    /**
     * Its order field is filled in by GetOrder2Pay before it is handed to the pay type.
     */
    private Product product;
    private ContainerActivity container;
    /**
     * Indexes: 0 subject, 1 account email, 2 price, 3 rate.
     */
    private TextView txts[];

    private RadioGroup rpt;
    /**
     * Created on each pay click and read later by GetOrder2Pay in both its background and
     * UI-thread steps.
     */
    private GameCenterPay payType;

    public PayView(ContainerActivity container, Handler handler, Intent data) {
        super(container.getApplicationContext());
        this.container=container;
        // The intent must carry a Serializable Product under "product"; it is read before init so
        // the fields exist when show runs.
        Bundle bundle=data.getExtras();
        this.product=(Product) bundle.getSerializable("product");
        init(R.layout.ixnevio_pay_view);

    }

    @Override
    protected void init(int layoutId) {
        super.init(layoutId);

        this.txts=new TextView[4];
        this.txts[0]= (TextView) this.findViewById(R.id.ixnevio_pay_name_edt);
        this.txts[1]= (TextView) this.findViewById(R.id.ixnevio_pay_account_edt);
        this.txts[2]= (TextView) this.findViewById(R.id.ixnevio_pay_money_edt);
        this.txts[3]= (TextView) this.findViewById(R.id.ixnevio_pay_rate);
        rpt = (RadioGroup) findViewById(R.id.ixnevio_pay_type_radiogroup);
        // payTypes holds classes; each is instantiated here only to read its display name.
        int len = GameCenterPay.payTypes.size();
        LayoutInflater inflator = LayoutInflater.from(getContext());
        for (int i = 0; i < len; i++) {
            RadioButton rdo = (RadioButton) inflator.inflate(R.layout.ixnevio_radio_view, null);
            try {
                GameCenterPay plug = GameCenterPay.payTypes.get(i).newInstance();
                rdo.setText(plug.getPayTypeName());
                // The tag is the position in payTypes, which onClick reads back: a button built
                // for index 2 leads to payTypes.get(2).newInstance().
                rdo.setTag(i);
                rpt.addView(rdo, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    rdo.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Button pay_Btn = (Button) this.findViewById(R.id.ixnevio_pay_pay_btn);
        Button back_Btn = (Button) this.findViewById(R.id.ixnevio_pay_back_btn);
        back_Btn.setOnClickListener(this);
        pay_Btn.setOnClickListener(this);

    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // All four texts are cleared on hide; show fills them again from the product and UserInfo.
        if (visibility != View.VISIBLE) {
            for(TextView txt:txts){
                txt.setText("");
            }
        }
    }
    @Override
    public void show(String data) {
        super.show(data);
        txts[0].setText(product.getSubject());
        txts[2].setText(product.getPrice());
        txts[3].setText(product.getRate());
        txts[1].setText(UserInfo.getInstance().getEmail());

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ixnevio_pay_back_btn){
            container.finish();
        }
        else if (v.getId() == R.id.ixnevio_pay_pay_btn) {
            // For example an empty price leaves txts[2] empty, so the toast is shown and no order
            // is requested.
            for(TextView txt:txts){
                if (txt.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "商品信息不完整", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                if (GameCenterPay.payTypes.size() == 0) {
                    Toast.makeText(getContext(), "没有支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With nothing checked, getCheckedRadioButtonId returns -1, findViewById returns
                // null and getTag throws; the catch below turns that into the "choose a pay type"
                // toast.
                int index = Integer.parseInt(findViewById(rpt.getCheckedRadioButtonId()).getTag().toString());
                this.payType = GameCenterPay.payTypes.get(index).newInstance();
                new GetOrder2Pay().execute();
            } catch (Exception e) {
                Toast.makeText(getContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when an order id has been set and -1 when the server reply could not be read.
     */
    class GetOrder2Pay extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // pay type "-1" needs no server order, a local id is used instead
                if(!payType.getPayType().equals("-1")){
                    // The progress dialog is shown only for the server path; the local-id path is
                    // immediate.
                    publishProgress(0);
                    List<BasicNameValuePair> args=new ArrayList<BasicNameValuePair>();
                    args.add(new BasicNameValuePair("session",UserInfo.getInstance().getSession()));
                    args.add(new BasicNameValuePair("money", product.getPrice()));
                    args.add(new BasicNameValuePair("game_id", product.getGameid()));
                    args.add(new BasicNameValuePair("server_id", product.getServerid()));
                    args.add(new BasicNameValuePair("channel", Config.getInstance().getChannel()));
                    args.add(new BasicNameValuePair("pay_type", payType.getPayType()));
                    JSONObject json = BaseHelper.string2JSON((String) Http.post(args,
                            "https://www.nimbla.example/index.php/phonesdk/topup").get("data"));
                    // A reply without "order_id" throws JSONException, which becomes status -1.
                    product.setOrder(json.getString("order_id"));
                }
                else{
                    product.setOrder(UUID.randomUUID().toString());
                }
                BaseHelper.log("订单号: ",product.getOrder());
                return 0;
            } catch (JSONException e) {
                return -1;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            DialogManager.showProgress(container, "请等待","正在获取订单号...", true, false);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            DialogManager.dismiss();
            String msg="";
            // Only 0 and -1 are produced. On 0 the pay type takes over and no toast is shown; -1
            // falls through to the toast with the failure message.
            switch (status) {
                case 0:
                    // pay runs on the UI thread with the activity, after the dialog has been
                    // dismissed.
                    payType.pay(container,product);
                    return;
                case -1:
                    msg="获取订单号失败";
                default:
                    break;
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
