/*
 * Builds and sends one HTTP request on the "NETWORK" executor and turns its outcome into a
 * CommandStatus. onExecute gathers query, form and header values from the Param fields of the
 * params object, plus any addPostParam values. It builds the URL from the host provider and
 * PathSegments, and sends a POST when there are form values, otherwise the connection's default
 * method. It then reads the body and hands it to the subclass. The host provider is fixed at
 * construction; when none is given, it comes from a HostConfig found on the class or a superclass.
 */
package ru.pelraro.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogFilter;

/**
 * A request to a server: the address from the host provider and the class's {@link PathSegments},
 * the parameters from the {@link Param} fields of the params object. Its result is a
 * {@link CommandStatus}: OK with what {@link #onPostExecuteRequest} makes of a successful answer,
 * ERROR with the server's error text, NETWORK_ERROR when the server can't be reached.
 */
public abstract class NetworkCommand<P, R> extends Command<P, Object> {
    private static final Log LOG = Log.getLog(NetworkCommand.class);

    private final Context context;
    private final HostProvider hostProvider;
    /**
     * Kept in insertion order; onExecute copies these after the form values of the params, so a
     * name added here replaces a field with the same name.
     */
    private final Map<String, String> extraPost = new LinkedHashMap<>();

    protected NetworkCommand(Context context, P params, HostProvider hostProvider) {
        super(params);
        this.context = context;
        // With no HostConfig on the class chain, a null config is passed and the address falls
        // back to the app's server setting.
        this.hostProvider = hostProvider != null ? hostProvider : HostProvider.from(context, findAnnotation(getClass(), HostConfig.class));
    }

    public Context getContext() {
        return context;
    }

    /** A form parameter sent besides the params object's. */
    public void addPostParam(String name, String value) {
        extraPost.put(name, value);
    }

    protected abstract R onPostExecuteRequest(Response resp) throws Exception;

    /** Masks what must not reach the log; requests add their own token names. */
    protected LogFilter prepareTokenFilter() {
        return new LogFilter();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getExecutor("NETWORK");
    }

    /**
     * Appends each segment after a slash, in order: a base B with segments a and b gives B/a/b.
     * With no PathSegments, the base URL is used as it is.
     */
    protected String createUrl() {
        StringBuilder url = new StringBuilder(hostProvider.getBaseUrl());
        PathSegments path = findAnnotation(getClass(), PathSegments.class);
        if (path != null) {
            for (String segment : path.pathSegments()) url.append('/').append(segment);
        }
        return url.toString();
    }

    @Override
    protected Object onExecute(CommandContext commandContext) {
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        collectParams(getParams(), query, form, headers);
        form.putAll(extraPost);
        LogFilter filter = prepareTokenFilter();
        try {
            String url = createUrl();
            // Uses & when the URL already holds a query, so a base with its own ? keeps it.
            if (!query.isEmpty()) url += (url.contains("?") ? "&" : "?") + encode(query);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Both timeouts are in milliseconds, ten seconds each; running past one throws an
                // IOException, which ends in NETWORK_ERROR.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                for (Map.Entry<String, String> h : headers.entrySet()) connection.setRequestProperty(h.getKey(), h.getValue());
                if (!form.isEmpty()) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(encode(form).getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // For codes from 400 up the body comes on the error stream, which can be null, so
                // a missing stream reads as an empty body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                Response response = new Response(code, in == null ? "" : read(in));
                // The body reaches the log only after the token filter has masked it.
                LOG.d(getClass().getSimpleName() + " " + code + " " + filter.filter(response.getResponseBody()));
                // For a failing status the subclass never sees the answer.
                if (code >= 400) return new CommandStatus.ERROR<>(errorText(response.getResponseBody()));
                try {
                    return new CommandStatus.OK<>(onPostExecuteRequest(response));
                } catch (Exception e) {
                    // A failure in the subclass's handling becomes ERROR with its message; a null
                    // message gives the text "null".
                    return new CommandStatus.ERROR<>(String.valueOf(e.getMessage()));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LOG.w(getClass().getSimpleName() + " failed: " + e);
            return new CommandStatus.NETWORK_ERROR<>(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Uses the "error" field of a JSON object body when present; a body that is not a JSON object,
     * or has no such field, is returned whole.
     */
    private static String errorText(String body) {
        try {
            return new JSONObject(body).optString("error", body);
        } catch (Exception e) {
            return body;
        }
    }

    private static void collectParams(Object params, Map<String, String> query, Map<String, String> form, Map<String, String> headers) {
        if (params == null) return;
        List<Class<?>> classes = new ArrayList<>();
        // Classes are collected superclass first, so a subclass field with the same parameter name
        // is put later and wins.
        for (Class<?> c = params.getClass(); c != null && c != Object.class; c = c.getSuperclass()) classes.add(0, c);
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                Param param = field.getAnnotation(Param.class);
                if (param == null) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(params);
                    if (value == null) continue;
                    // Anything other than GET and POST, that is HEADER_ADD, goes to the headers;
                    // each value is sent as its String.valueOf text.
                    Map<String, String> to = param.method() == HttpMethod.GET ? query : param.method() == HttpMethod.POST ? form : headers;
                    to.put(param.name(), String.valueOf(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static <A extends java.lang.annotation.Annotation> A findAnnotation(Class<?> cls, Class<A> type) {
        // Walks the superclass chain, so a request class uses its parent's annotation unless it
        // declares its own.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            A a = c.getAnnotation(type);
            if (a != null) return a;
        }
        return null;
    }

    private static String encode(Map<String, String> values) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (s.length() > 0) s.append('&');
            // Keys and values are each form-encoded as UTF-8, so a space becomes + and an & inside
            // a value becomes %26.
            s.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return s.toString();
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream once it is read, and decodes all the bytes as UTF-8 in one go, so a
        // multi-byte character split across buffers stays whole.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** A server's answer: status code and body text. */
    public static class Response {
        private final int code;
        private final String responseBody;

        public Response(int code, String responseBody) {
            this.code = code;
            this.responseBody = responseBody;
        }

        public int getCode() {
            return code;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }
}
