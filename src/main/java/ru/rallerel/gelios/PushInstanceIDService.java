/*
 * Sends a newly issued Firebase messaging token to the server's addToken call with the stored
 * login and password. Once the server confirms it, the token is recorded in MainPrefs. Nothing is
 * sent while either credential is missing.
 */
package ru.rallerel.gelios;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams;

import rx.Observer;

public class PushInstanceIDService extends FirebaseMessagingService {

    private static final Logger logger = LoggerFactory.getLogger(PushInstanceIDService.class);

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        logger.debug("PushInstanceIDService token: " + token);
        sendTokenToServer(token);
    }


    private void sendTokenToServer(String token) {

        String login = MainPrefs.INSTANCE.getLogin();
        String pass = MainPrefs.INSTANCE.getPassword();
        // A null or empty login or password skips the request, so the token is not saved either.
        if (login == null || login.equals("") || pass == null || pass.equals("")) {
            return;
        }

        QueryAddTokenPapams addTokenPapams = new QueryAddTokenPapams(token, login, BuildConfig.PUSH_TOKEN_KEY);


        ApiModule.getInstance().getApi().addToken(login, pass, addTokenPapams)
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Request failures are dropped without logging, leaving the saved token
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        boolean tokenAdded;
                        // A data_error field marks failure; otherwise the boolean result field
                        // decides.
                        if (jsonObject.has("data_error")) {
                            logger.debug("addToken error" + jsonObject.get("data_error").getAsString());
                            tokenAdded = false;
                        } else {
                            tokenAdded = jsonObject.get("result").getAsBoolean();
                        }

                        if (tokenAdded) {
                            MainPrefs.INSTANCE.setFirebaseToken(token);
                        }

                        logger.debug("PushInstanceIDService sent to server: " + tokenAdded);
                    }
                });
    }
}
