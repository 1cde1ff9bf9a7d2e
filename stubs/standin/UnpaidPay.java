/*
 * Stand-in for a game's store pay type for the account SDK (billing is not served here): it needs no
 * server order (type "-1") and every payment answers unpaid, with the order id.
 */
package standin;

import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.pay.GameCenterPay;

public class UnpaidPay extends GameCenterPay {

    public String getPayTypeName() {
        return "Store";
    }

    public String getPayType() {
        return "-1";
    }

    public void pay(ContainerActivity container, Product product) {
        SDKHelper.getInstance().payCallBack(0, product.getOrder());
        container.finish();
    }
}
