package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Request body holding only the sum. It is a double, so 100 goes out as 100.0.
 */
public class QueryGetPaymentLink
{
	/*
	[POST]
	создать ссылку на оплату
	
	Параметры
	sum = сумма
	email? = e-mail пользователя
	
	 */

	@SerializedName("sum")
	private double paymentSum;
	public QueryGetPaymentLink(double paymentSum)
	{
		super();
		this.paymentSum = paymentSum;
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryGetPaymentLink.class);
	}
}
