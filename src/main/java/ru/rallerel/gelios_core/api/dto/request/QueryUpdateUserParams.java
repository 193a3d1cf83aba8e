/*
 * toString builds the request JSON with ApiModule's shared Gson in field order. The mail and phone
 * are sent as given, but a null one is left out by the default Gson, while the id, a primitive, is
 * always present.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of update_user_profile: the user and the new mail and phone.
 */
public class QueryUpdateUserParams
{
	@SerializedName("id_user")
	private long userId;
	@SerializedName("mail")
	private String mail;
	@SerializedName("phone")
	private String phone;

	public QueryUpdateUserParams(long userId, String mail, String phone)
	{
		this.userId = userId;
		this.mail = mail;
		this.phone = phone;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUpdateUserParams.class);
	}
}
