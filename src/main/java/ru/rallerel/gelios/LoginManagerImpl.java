package ru.rallerel.gelios;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.api.ConnectionErrorTransformer;
import ru.rallerel.gelios_core.api.dto.request.QueryChangePasswordParams;
import ru.rallerel.gelios_core.api.dto.request.QueryGetPaymentLink;
import ru.rallerel.gelios_core.mvp.model.ApiHelper;
import ru.rallerel.gelios_core.mvp.model.LoginManager;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The session of the app: credentials and server kept in MainPrefs. A session exists while both
 * login and password are stored; logging out drops the password and keeps the login and server for
 * the login form.
 */
public class LoginManagerImpl implements LoginManager {

    /**
     * Called after logging out, to leave the screens of the session.
     */
    public interface Interactor {
        void logout();
    }

    private static volatile LoginManagerImpl instance;

    private final Interactor interactor;
    private final ApiHelper apiHelper;

    private LoginManagerImpl(Interactor interactor) {
        this.interactor = interactor;
        this.apiHelper = new ApiHelper(ApiModule.getInstance(), this);
    }

    public static void init(Interactor interactor) {
        instance = new LoginManagerImpl(interactor);
    }

    public static LoginManagerImpl getInstance() {
        return instance;
    }

    /**
     * Points the API at the server and checks the credentials there. They are stored only when the
     * server accepts them; see ApiHelper.checkAuth for the errors.
     */
    public Observable<Boolean> setCredentials(final String login, final String pass, final String dns) {
        initApi(dns);
        return apiHelper.checkAuth(login, pass)
                .doOnNext(ok -> store(login, pass, dns));
    }

    /**
     * Creates the account on the server and opens a session with it. The cost mode and value go
     * into the account's cost_mode and cost_unit.
     */
    public Observable<Boolean> registerNewUser(final String login, final String pass, String mail, String phone,
                                               final String dns, String costMode, Double costValue) {
        initApi(dns);
        return apiHelper.createUser(login, login, pass, mail, phone, costMode, costValue)
                .doOnNext(ok -> store(login, pass, dns));
    }

    /**
     * Asks the server for a page where the user pays the sum. An answer without a link fails with
     * code 901.
     */
    public Observable<String> getPaymentLink(Double sum) {
        return ApiModule.getInstance().getPaymentApi()
                .getPaymentLink(getLogin(), getPassword(), getLanguage(), new QueryGetPaymentLink(sum))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                .map(response -> {
                    JsonObject body = checkError(response);
                    String link = body.has("link") ? body.get("link").getAsString() : "";
                    if (link.isEmpty()) {
                        throw new GeliosException(901, "Payment info is empty");
                    }
                    return link;
                });
    }

    /**
     * Emits whether the server changed the password; the stored password follows only on true.
     */
    public Observable<Boolean> changePassword(final String newPassword) {
        return ApiModule.getInstance().getApi()
                .changePassword(getLogin(), getPassword(), new QueryChangePasswordParams(newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .compose(new ConnectionErrorTransformer<Response<JsonObject>>())
                .map(response -> {
                    JsonObject body = checkError(response);
                    boolean changed = body.has("result") && body.get("result").getAsBoolean();
                    if (changed) {
                        MainPrefs.INSTANCE.setPassword(newPassword);
                    }
                    return changed;
                });
    }

    @Override
    public Boolean isAuthorised() {
        return !getLogin().isEmpty() && !getPassword().isEmpty();
    }

    @Override
    public String getLogin() {
        return MainPrefs.INSTANCE.getLogin();
    }

    @Override
    public String getPassword() {
        return MainPrefs.INSTANCE.getPassword();
    }

    @Override
    public String getDns() {
        return MainPrefs.INSTANCE.getServerDns();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Ends the session: the password is dropped and the interactor leaves the session's screens.
     * The device's push token stays registered on the server: it is sent only when Firebase gives a
     * new one, and PushMessagingService shows nothing while no one is logged in. Several requests
     * can fail with a session error at once, and a login attempt can fail with one too, so without a
     * session this does nothing.
     */
    @Override
    public void logOut() {
        if (!isAuthorised()) {
            return;
        }
        MainPrefs.INSTANCE.setPassword("");
        interactor.logout();
    }

    private void initApi(String dns) {
        ApiModule.getInstance().init(String.format(Config.DEFAULT_SDK_SERVER_ADDR_TEMPLATE, dns), new Config());
    }

    private void store(String login, String pass, String dns) {
        MainPrefs.INSTANCE.setLogin(login);
        MainPrefs.INSTANCE.setPassword(pass);
        MainPrefs.INSTANCE.setServerDns(dns);
    }

    /**
     * A body with an "error" field becomes a GeliosException with that code and its "data_error".
     */
    private static JsonObject checkError(Response<JsonObject> response) {
        JsonObject body = response.body();
        if (body.has("error")) {
            throw new GeliosException(body.get("error").getAsInt(), body.get("data_error").getAsString());
        }
        return body;
    }
}
