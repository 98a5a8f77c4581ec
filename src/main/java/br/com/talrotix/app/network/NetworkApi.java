/*
 * Base class for every server call. A subclass builds RequestParams and calls makeAsyncRequest or
 * makeSyncRequest, which pass the work to the matching HTTP client class. That class later calls
 * back onResponse with the raw body and a success flag. The subclass then parses the body with
 * fromJson, or with handleError on failure, both of which use one set of custom Gson adapters.
 * RequestApi lists each endpoint's path template and HTTP method. Its getPath method joins the
 * template with the scheme and host read from system properties.
 */
package br.com.talrotix.app.network;

import android.net.Uri;

import br.com.talrotix.app.domain.model.Category;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleNote;
import br.com.talrotix.app.domain.model.SimpleServerMessage;
import br.com.talrotix.app.domain.model.deserializer.CategoriesDeserializer;
import br.com.talrotix.app.domain.model.deserializer.ServerErrorDeserializer;
import br.com.talrotix.app.domain.model.deserializer.SimpleNoteDeserializer;
import br.com.talrotix.app.domain.model.deserializer.SimpleServerMessageAdapter;
import br.com.talrotix.app.util.Log;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.net.URL;
import java.net.URLDecoder;

//Template method pattern
public abstract class NetworkApi {

    // The system properties point the app at another server, such as a local stand-in.
    private static final String SCHEME = System.getProperty("talrotix.server.scheme", "https");
    /**
     * Both values are read once when the class loads, so the properties must be set before
     * NetworkApi is first touched.
     */
    private static final String AUTHORITY = System.getProperty("talrotix.server.authority", "www.school-app.example");

    static final String TAG = NetworkApi.class.getSimpleName();


    /**
     * Builds a fresh Gson with the four custom adapters on every call. Any parse failure, such as
     * malformed JSON or a body of the wrong shape, is logged and turned into null, so callers must
     * check for null. Gson also returns null for a null json string.
     */
    protected <T> T fromJson(String json, Class<T> clazz) {
        try {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(SimpleServerMessage.class, new SimpleServerMessageAdapter());
            gsonBuilder.registerTypeAdapter(Category[].class, new CategoriesDeserializer());
            gsonBuilder.registerTypeAdapter(SimpleNote[].class, new SimpleNoteDeserializer());
            gsonBuilder.registerTypeAdapter(ServerError.class, new ServerErrorDeserializer());

            return gsonBuilder.create().fromJson(json, clazz);
        }catch (Exception e) {
            Log.d(NetworkApi.TAG, "It was not possible to parse json response=" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns before the response arrives; onResponse is called later by the shared asynchronous
     * client's handler.
     */
    protected void makeAsyncRequest(RequestApi requestApi, RequestParams params, boolean isAuthenticatedRequest) {
        AsyncHttpClientNetworkApi.invokeWs(requestApi, params, isAuthenticatedRequest, this);
    }

    /**
     * SyncHttpClient runs the request on the calling thread, so onResponse has already run when
     * this returns and the caller must not be the main thread.
     */
    protected void makeSyncRequest(RequestApi requestApi, RequestParams params, boolean isAuthenticatedRequest) {
        SyncHttpClientNetworkApi.invokeWs(requestApi, params, isAuthenticatedRequest, this);
    }

    /**
     * Returns null when the body is null or cannot be parsed; NetworkErrorHandler.handleError
     * treats a null error as a generic server error.
     */
    protected ServerError handleError(String strErrorResponse) {
       return fromJson(strErrorResponse, ServerError.class);
    }

    /**
     * strResponse may be null when the server sent no body, and success is false for every
     * failure, including the no-internet case.
     */
    protected abstract void onResponse(String strResponse, boolean success);

    public enum RequestType {
        GET,
        POST
        }

    /**
     * Each constant pairs a path relative to the server root with its HTTP method; %s placeholders
     * are filled, in order, from the arguments given to getPath.
     */
    public enum RequestApi {

        ACCESS_NOTIFICATION("hotsite/json_log_acesso.php", RequestType.POST),
        CATEGORIES("hotsite/json_categorias.php", RequestType.POST),
        CATEGORY_IMAGE("area_adm_imagem/categoria/%s", RequestType.POST),
        CHANGE_PASSWORD("hotsite/json_mudar_senha.php", RequestType.POST),
        FORGOT_PASSWORD("hotsite/json_esq_senha.php", RequestType.POST),
        FCM("hotsite/json_token_android.php", RequestType.POST),
        LIST_NOTES("hotsite/json_msg.php", RequestType.POST),
        LOGIN("hotsite/json_login.php", RequestType.POST),
        NO_STUDENT("hotsite/json_sem_vinculo.php", RequestType.POST),
        NOTE_CHECK("hotsite/json_msg_visto.php", RequestType.POST),
        NOTE_DETAIL("hotsite/json_msg_detalhe.php", RequestType.POST),
        NOTE_DETAIL_IMAGE("area_adm_imagem/mensagem/%s/%s", RequestType.GET),
        SCHOOL("hotsite/json_escola.php", RequestType.POST),
        SCHOOL_IMAGE("area_adm_imagem/logo_escola/%s/%s", RequestType.GET),
        STUDENT_IMAGE("area_adm_imagem/%s/%s", RequestType.GET),
        STUDENT_PLACEHOLDER_IMAGE("area_adm_imagem/%s", RequestType.GET),
        USER_IMAGE("area_adm_imagem/foto_usu/%s/%s", RequestType.GET),
        USER_PLACEHOLDER_IMAGE("area_adm_imagem/%s", RequestType.GET),
        PARENT_IMAGE("area_adm_imagem/foto_usu_pai/%s/%s", RequestType.GET),
        PARENT_PLACHOLDER_IMAGE("area_adm_imagem/%s", RequestType.GET),
        GPS_MODULE("hotsite/json_chama_aluno.php", RequestType.POST),
        CHAT_USERS("hotsite/json_fale_conosco_usu.php", RequestType.POST),
        CHAT_MESSAGES("hotsite/json_fale_conosco_msg.php", RequestType.POST),
        CHAT_SEND_MESSAGE("hotsite/json_fale_conosco.php", RequestType.POST),
        PDF_URL("area_adm_imagem/pdf_anexo/%s/%s", RequestType.GET),
        ANSWER_URL("hotsite/json_msg_resposta.php", RequestType.POST),
        CALENDAR("hotsite/json_calendario.php", RequestType.POST),
        CALENDAR_DETAIL("hotsite/json_calendario_detalhe.php", RequestType.POST),
        CALENDAR_SEARCH("hotsite/json_calendario_pesquisa.php", RequestType.POST),
        CHAT_ATTACHMENT_IMAGE_OUR("area_adm_imagem/fale_conosco_img_pai/%s/%s", RequestType.GET),
        CHAT_ATTACHMENT_IMAGE_SCHOOL("area_adm_imagem/fale_conosco_img_escola/%s/%s", RequestType.GET),
        CHAT_ATTACHMENT_PDF_OUR("area_adm_imagem/fale_conosco_pdf_pai/%s/%s", RequestType.GET),
        CHAT_ATTACHMENT_PDF_SCHOOL("area_adm_imagem/fale_conosco_pdf_escola/%s/%s", RequestType.GET),
        CHAT_ATTACHMENT_AUDIO_OUR("area_adm_imagem/fale_conosco_voz_pai/%s/%s",RequestType.GET),
        CHAT_ATTACHMENT_AUDIO_SCHOOL("area_adm_imagem/fale_conosco_voz_escola/%s/%s",RequestType.GET),
        /**
         * These templates put the access token in their own query string through a getPath
         * argument, instead of the access_token request parameter added by the client classes.
         */
        SOPHIA("hotsite/API_SOPHIA_CS?access_token=%s", RequestType.GET),
        SEI("hotsite/API_SEI/index.php?access_token=%s", RequestType.GET),
        ACTIVE_SOFT("hotsite/API_ACTIVESOFT/index.php?access_token=%s", RequestType.GET),
        MOD_ACADEMICO("hotsite/mod_academico/index.php?access_token=%s", RequestType.GET),
        MOD_CIRCULARES("hotsite/mod_circulares/index.php?access_token=%s", RequestType.GET),
        MOD_MURAL("hotsite/mod_mural/index.php?access_token=%s", RequestType.GET),
        MOD_FINANCEIRO("hotsite/mod_financeiro/index.php?access_token=%s", RequestType.GET),
        MOD_CUIDADOS_PAI("hotsite/mod_cuidados_pai/index.php?access_token=%s", RequestType.GET),
        MOD_LGPD("hotsite/mod_lgpd/index.php?access_token=%s", RequestType.GET),
        MOD_MAIS_PERFIL("hotsite/mod_mais_perfil/index.php?access_token=%s", RequestType.GET),
        MOD_CONFERENCIA("hotsite/mod_conferencia/index.php?access_token=%s", RequestType.GET);

        String path;
        RequestType requestType;

        RequestApi(String path, RequestType requestType) {
            this.path = path.trim();
            this.requestType = requestType;
        }

        public String getPath(String... params) {
            String url = "";
            try {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(NetworkApi.SCHEME);
                builder.authority(NetworkApi.AUTHORITY);
                builder.appendPath(path);

                String uri = builder.build().toString();
                // new URL only checks that the decoded string is a well-formed URL; a malformed
                // one throws and ends up in the catch below.
                String decodedUrl = new URL(URLDecoder.decode(uri, "UTF-8")).toString();
                // Arguments are inserted after decoding, so they are not percent-encoded. For
                // example, SCHOOL_IMAGE with "a" and "b" gives
                // .../area_adm_imagem/logo_escola/a/b. Extra arguments are ignored, while too few
                // make String.format throw, and the method then returns the empty string.
                url = String.format(decodedUrl, params);

            } catch (Exception e) {
                // Every failure yields the empty string instead of an exception, so a caller gets
                // "" as the URL.
                Log.d(TAG, "Could not parse url " + e.getMessage());
              }

            return url;
        }

        public RequestType getRequestType() {
            return requestType;
        }
    }
}
