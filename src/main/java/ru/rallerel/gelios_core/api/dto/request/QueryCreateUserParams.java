package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Класс предназначенный для хранения и сериализации<br/>
 * пар ключ/значение,<br/>
 * которые нужно будет отослать на сервер при создании пользователя.<br/>
 * Сериализация осуществляется библиотекой {@linkplain com.google.gson}.
 *
 */
public class QueryCreateUserParams
{
	/*
	[POST]
	
	Создание пользователя
	
	Параметры:
	login = логин
	pass = пароль
	email = почта
	timezone = временная зона
	language = язык локализации (ru - русский, en - английский)
	phone = телефон
	is_admin = 1
	cost_mode = режим списания (1: списание умное, 2: списание без минимального порогового значения, 3: списание по времени опроса объекта)
	cost_unit = стоимость за список
	userNotification = способ уведомлений  (passcode: no, e-mail, phone, sms, all)
	
	Возвращаемые поля:
	errorText = в массиве errorText вернется информация об ошибке
	 */
	/**
	 * Логин
	 */
	@SerializedName("login")
	private String login;
	/**
	 * Пароль
	 */
	@SerializedName("pass")
	private String password;
	/**
	 * Почта
	 */
	@SerializedName("email")
	private String email;
	/**
	 * Временная зона
	 */
	@SerializedName("time_zone")
	private String timeZone;
	/**
	 * Язык локализации (ru - русский, en - английский)
	 */
	@SerializedName("language")
	private String language;
	/**
	 * Телефон
	 */
	@SerializedName("phone")
	private String phone;
	
	/**
	 * is_admin = 1
	 */
	@SerializedName("is_admin")
	private int isAdmin = 1;
	/**
	 * Режим списания (1: списание умное, 2: списание без минимального порогового значения, 3: списание по времени опроса объекта)
	 */
	@SerializedName("cost_mode")
	private String costMode;
	/**
	 * Стоимость за список
	 */
	@SerializedName("cost_unit")
	private Double costUnit;
	@SerializedName("photo")
	private String photo;
	/**
	 * Способ уведомлений (passcode: no, e-mail, phone, sms, all)
	 */
	@SerializedName("userNotification")
	private String sendNotificationOnEmail = "e-mail";
	/**
	 * Конструктор класс с основными данными<br/>
	 * для создания профиля.<br/>
	 * При необходимости введения дополнительных данных<br/>
	 * используйте соответствуюшие конструкторы.<br/>
	 * @param login - логин
	 * @param password - пароль
	 * @param email - Почта
	 * @param phone - телефон
	 */
	public QueryCreateUserParams(String login,
								 String password,
								 String email,
								 String phone)
	{
		// language, costMode and costUnit stay null in this form.
		this(login, password, email, phone, null);
	}
	
	public QueryCreateUserParams(String login,
			 					 String password,
			 					 String email,
			 					 String phone,
			 					 String language)
	{
		// null is passed for the notification argument. It is ignored in any case.
		this(login, password, email, phone, language, null, null, null);
	}
	
	/**
	 * 
	 * @param login
	 * @param password
	 * @param email
	 * @param phone
	 * @param language
	 * @param sendNotificationOnEmail - параметр остался для совместимости, его значение не используется
	 * @param costMode
	 * @param costUnit
	 */
	public QueryCreateUserParams(String login,
								 String password,
								 String email,
								 String phone,
								 String language,
								 String sendNotificationOnEmail,
								 String costMode,
								 Double costUnit)
	{
		// sendNotificationOnEmail is never assigned, so userNotification stays "e-mail" whatever
		// the caller passes. No constructor sets isAdmin, so it is always 1.
		super();
		this.login = login;
		this.password = password;
		this.email = email;
		this.phone = phone;
		this.language = language;
		this.costMode = costMode;
		// costUnit is a Double and can be null when omitted. isAdmin is a primitive and is always
		// written.
		this.costUnit = costUnit;
	}
	
	/**
	 * The JSON holds the password exactly as given, so keep this string out of logs.
	 */
	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryCreateUserParams.class);
	}


}
