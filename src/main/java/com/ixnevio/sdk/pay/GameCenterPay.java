package com.ixnevio.sdk.pay;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * A way to pay; the game adds its pay types to payTypes and the pay view makes one of the chosen
 * type. A pay type "-1" needs no order from the server.
 */
public abstract class GameCenterPay {

	public static List<Class<? extends GameCenterPay>> payTypes = new ArrayList<Class<? extends GameCenterPay>>();

	public abstract String getPayTypeName();

	public abstract String getPayType();

	public abstract void pay(ContainerActivity container, Product product);
}
