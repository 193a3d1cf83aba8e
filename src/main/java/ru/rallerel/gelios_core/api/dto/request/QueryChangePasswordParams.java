/*
 * toString turns the object into its JSON request body with ApiModule's shared Gson, so a password
 * abc becomes {"new_pass":"abc"}; a null password is left out, giving {}.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of change_user_password: the new password of the logged-in user.
 */
public class QueryChangePasswordParams
{
	@SerializedName("new_pass")
	private String newPassword;

	public QueryChangePasswordParams(String newPassword)
	{
		this.newPassword = newPassword;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryChangePasswordParams.class);
	}
}
