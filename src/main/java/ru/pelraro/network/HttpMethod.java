package ru.pelraro.network;

/**
 * Where a request parameter goes: the query (GET), the form body (POST), or a header (HEADER_ADD).
 */
public enum HttpMethod {
    GET, POST, HEADER_ADD
}
