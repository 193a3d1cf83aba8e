package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при добавлении токена элемента.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryAddTokenPapams
{
	/*
	 * [POST]
	
	Добавить информацию для отправки PUSH - уведомлений на устройство
	
	Параметры:
	login = логин (если поле не заполнено запрос обрабатывается по id устройства)
	token = токен устройства
	os = операционная система (passcode: ios, android, winph, windows)
	app = текст названия приложения (короткое: gm, az, etc)
	
	 */
	
	@SerializedName("token")
	private String token;
	@SerializedName("login")
	private String login;
	@SerializedName("app")
	private String appName;
	@SerializedName("os")
	private String os;
	//nom: UnregisteredTypeInJSONOutput
	public QueryAddTokenPapams(String token, String login, String appName)
	{
		this(token, login,appName,"android");
	}
	//nom: UnregisteredTypeInJSONOutput
	public QueryAddTokenPapams(String token, String login, String appName, String os)
	{
		super();
		this.token = token;
		this.login = login;
		this.appName = appName;
		this.os = os;
	}
	/**
	 * toString builds the JSON body with the shared Gson from ApiModule, so printing this object
	 * prints the token and login.
	 */
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryAddTokenPapams.class);
	}
}
