package ru.rallerel.gelios;

import ru.rallerel.gelios_core.api.ApiConfig;

public class BaseConfig implements ApiConfig {

    /*Настройки сборки*/
    public static final String DEFAULT_MARKER = "http://ms.vendor.example/storage/munit.png";
    public static final int DEFAULT_ZONE_RADIUS = 100; //100m
    public static final String COST_MODE = null;
    public static final Double COST_VALUE = null;
    public static final String DEFAULT_PAYMENT_CODE = "";
    public static final String DEFAULT_PAYMENT_INFO_SERVER_ADDR = "";
    public static final int MARKER_GREEN_COLOR_DELAY = 15; //minutes
    public static final int MARKER_YELLOW_COLOR_DELAY = 60; //minutes - Red if > YELLOW
    public static final int MIN_STOP_MARKER_TIME = 60;
    public static final int MAX_STOP_MARKER_TIME = 60 * 5;
    public static final int COMMAND_HISTORY_PERIOD = 60 * 60 * 24 * 30;                 //30 дней
    public static final ServerTypeEnum SERVER_TYPE = ServerTypeEnum.FIXED;
    public static final float POINT_DEVIATION_SPEED = 55 /*km/h*/;
    public static final int MAX_TIME_FOR_TRACK_DATA_PAGE = 60 * 60 * 24 * 2;   //86400 = 24 часа, 172800 = 48 часов, 259200 = 72 часа
    public static final int MAX_TIME_FOR_CHART_DATA_PAGE = 60 * 60 * 24;
    public static final int MAX_ALLOWED_ACCELERATION = 20;                              //для заправок/сливов
    public static final int MAX_CITY_SPEED = 60;
    public static final int MAX_ALLOWED_SPEED = 120;                                    //км/ч для фильтрации скоростей в треке
    public static final boolean DEFAULT_SYSTEM_IS_METRIC = true;
    public static final String DEFAULT_COMMAND_TYPE = "tcp";
    public static final int NIGHT_DRIVING_START_TIME = 21;                              // 21:00
    public static final int NIGHT_DRIVING_END_TIME = 7;                                 // 07:00
    public static final int MAX_FREE_UNIT_TO_ADD = 3;
    public static final int MAX_SPEED_FOR_TURN = 20;         //для алгоритма разруливания поворотов
    public static final int TRACK_DIRECTION_CLUSTER_MAX_ANGLE = 60;
    public static final int SCAN_CMD_TIME = 60 * 5;                                 //5 мин
    public static final int SCAN_CMD_PERIOD = 5;                                    // 5 сек

    /*Флаги включения функций*/
    public static final boolean FLAVOR_SCAN_CMD_EXECUTE = false;
    public static final boolean FLAVOR_PASSWORD_TOGGLE = false;  //включить показ/скрытие пароля
    public static final boolean FLAVOR_ADD_UNIT_ALLOWED = false;
    public static final boolean FLAVOR_GROUP_SELECT_ALLOWED = false;   //включить группировку при выборе ТС на карте < Filter
    public static final boolean FLAVOR_DEFAULT_TRAFFIC_ON = false;    //пробки включены по умолчанию
    public static final int FLAVOR_DEFAULT_TRACK_WIDTH = 5;            //ширина трека по умолчанию
    public static final int FLAVOR_DEFAULT_UPDATE_INTERVAL = 20;           //интервал обновления по умолчанию для тихого входа
    public static final boolean FLAVOR_UNIT_STATUS_IN_LIST = false;            //включить статус тс в списке тс
    public static final boolean FLAVOR_UNIT_STATUS_IGN_IN_LIST = false;    //включить состояние зажигания в списке тс
    public static final boolean FLAVOR_TRACK_DIRECTION_MAP = false;  //включить на карте стрелки, указывающие направление трека
    public static final boolean FLAVOR_EDITABLE_ZONE = false;          //включить возможность редактировать геозону
    public static final boolean FLAVOR_EDITABLE_NOTIFICATION = false;  //включить возможность редактировать уведомления
    public static final boolean FLAVOR_NEW_NAV_MENU = false;           //включить новое левое меню
    public static final boolean FLAVOR_ZOOM_TO_UNIT_WHEN_INFO_SHOWN = false;//при возврате на карту из "инфо" не зумиться по нажатому tc
    public static final boolean FLAVOR_SHOW_FILL_DRAIN_ON_TRACK = false;   //Разрешить показывать заправки-сливы на треке
    public static final boolean FLAVOR_CUSTOM_REPORT_TYPE = false;    //тип отчета: кастомный
    public static final boolean FLAVOR_SHORT_INFO_TIME_SHOWED = false;      //показывать время при просмотре карты
    public static final boolean FLAVOR_COUNTERS_ENABLED = false;       //включить задействование счетчиков
    public static final boolean FLAVOR_PROFILE_SHOWED = false;
    public static final boolean FLAVOR_SHOW_NOTIFICATION_ON_MAP_ALLOWED = false;
    public static final boolean FLAVOR_BALANCE_IN_MAP_TITLE = false;

    /*Настройки таймаутов*/
    public static final int CONNECT_TIMEOUT = 180;           // sec
    public static final int READ_TIMEOUT = 180;              // sec
    public static final int WRITE_TIMEOUT = 180;              // sec

    public static final int LOADER_CONNECT_TIMEOUT = 600;    // sec
    public static final int LOADER_READ_TIMEOUT = 600;       // sec
    public static final int LOADER_WRITE_TIMEOUT = 600;       // sec

    public static final boolean SERVER_SUPPORT_NEW_REPORT_TEMPLATE = true;
    public static final boolean SERVER_CREATE_ZONE_MULTI_GROUP = false;

    public enum ServerTypeEnum {
        CUSTOM,      //кастомный сервер, адрес считывается из кэша
        DYNAMIC,     //Выбираем сервер из списка
        OPTION,      //Пользователь выбирает сам при регистрации
        FIXED        //Адрес строится по логину
    }

    @Override
    public String getPushTokenAppName() {
        return BuildConfig.PUSH_TOKEN_KEY;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public int getWriteTimeout() {
        return WRITE_TIMEOUT;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getLoaderWriteTimeout() {
        return LOADER_WRITE_TIMEOUT;
    }

    @Override
    public int getLoaderReadTimeout() {
        return LOADER_READ_TIMEOUT;
    }

    @Override
    public int getLoaderConnectTimeout() {
        return LOADER_CONNECT_TIMEOUT;
    }
}
