package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Answer that carries its data under the "response" key.
 */
public class DtoResponse<T> {

    @SerializedName("response") private T response;

    public T getResponse() {
        return response;
    }
}
