package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryUserBalanceParams {
	/*
		[POST]
		
		@param unerId - ID пользователя (в запросе - пользователь от чьего имени запрос выполняется, свой id - его можно узнать из ответа на login
		Получить сохраненные настройки пользователя
		
		Параметры:
		id_user = идентификатор пользователя
		
		Возвращаемые поля:
		errorText = в массиве errorText вернется информация об ошибке 
		timezone = временная зона
		language = язык локализации (ru - русский, en - английский)
		 
		

	 */
	
	@SerializedName("id_user")
	long unerId;

	/**
	 * The Java name unerId does not reach the server. The JSON key is id_user.
	 */
	public QueryUserBalanceParams(long unerId) {
		this.unerId = unerId;
	}
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUserBalanceParams.class);
	}
}
