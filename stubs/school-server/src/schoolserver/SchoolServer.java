// Stand-in for the school's server, which cannot be reached here: a small HTTP server (JDK's
// com.sun.net.httpserver and Gson) with every endpoint the app calls, working on state loaded from
// seed.json. Tests start it in-process; the README's command runs it alone.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SchoolServer {

    private static final int PAGE_SIZE = 5;
    private static final String FILES_PREFIX = "area_adm_imagem/";
    private static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private final Path mDirectory;
    private final Path mUploads;
    private final Map<String, Long> mTokens = new HashMap<>();
    private JsonObject mData;

    /**
     * Serves on 127.0.0.1; port 0 takes a free one. The directory holds seed.json and files/.
     */
    public SchoolServer(Path directory, int port) throws IOException {
        mDirectory = directory;
        mUploads = Files.createTempDirectory("school-server-uploads");
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = new SchoolServer(Paths.get("stubs/school-server"), port);
        System.out.println("School server stand-in on http://127.0.0.1:" + server.getPort()
                + " (user pai@example.com, password senha123)");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Back to the seed: every change, token and upload is dropped.
     */
    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(mDirectory.resolve("seed.json")), StandardCharsets.UTF_8);
        seed = seed.replace("${this_month}", YearMonth.now().toString())
                .replace("${next_month}", YearMonth.now().plusMonths(1).toString());
        mData = JsonParser.parseString(seed).getAsJsonObject();
        for (String record : new String[]{"acessos", "sem_vinculo", "chamadas", "tokens_fcm"}) {
            mData.add(record, new JsonArray());
        }
        mTokens.clear();
    }

    /**
     * The live state, for a test to look at or change.
     */
    public synchronized JsonObject data() {
        return mData;
    }

    /**
     * Every token issued so far is past its lifetime from now on.
     */
    public synchronized void expireTokens() {
        mTokens.replaceAll((token, expiry) -> 0L);
    }

    private static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    private static class Upload {
        final String fileName;
        final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> uploads = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] requestBody = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(requestBody, contentType.replaceFirst(".*boundary=", ""), params, uploads);
            } else {
                parseForm(new String(requestBody, StandardCharsets.UTF_8), params);
            }

            synchronized (this) {
                if (path.startsWith(FILES_PREFIX)) {
                    Path file = findFile(path.substring(FILES_PREFIX.length()));
                    type = Files.probeContentType(file);
                    body = Files.readAllBytes(file);
                } else if (path.startsWith("hotsite/mod_") || path.startsWith("hotsite/API_")) {
                    type = "text/html; charset=utf-8";
                    body = modulePage(path, params).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = GSON.toJson(route(path, params, uploads)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.code);
            error.addProperty("error_description", e.code);
            body = GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":\"server_error\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String path, Map<String, String> p, Map<String, Upload> uploads) throws IOException {
        switch (path) {
            case "hotsite/json_login.php":
                return login(p);
            case "hotsite/json_esq_senha.php":
                return forgotPassword(p);
            default:
                break;
        }
        authenticate(p);
        JsonObject user = mData.getAsJsonObject("usuario");
        switch (path) {
            case "hotsite/json_escola.php":
                return school();
            case "hotsite/json_mudar_senha.php":
                user.addProperty("senha", required(p, "senhanova"));
                return done();
            case "hotsite/json_log_acesso.php":
                return record("acessos", new JsonObject());
            case "hotsite/json_sem_vinculo.php":
                return record("sem_vinculo", new JsonObject());
            case "hotsite/json_token_android.php":
                JsonObject token = new JsonObject();
                token.addProperty("token", required(p, "token"));
                return record("tokens_fcm", token);
            case "hotsite/json_chama_aluno.php":
                JsonObject call = new JsonObject();
                call.addProperty("id_aluno", student(p).get("id_aluno").getAsString());
                return record("chamadas", call);
            case "hotsite/json_categorias.php":
                return categories(student(p));
            case "hotsite/json_msg.php":
                return notes(p);
            case "hotsite/json_msg_detalhe.php":
                return noteDetail(p);
            case "hotsite/json_msg_visto.php":
                note(p).addProperty("visto", "1");
                return done();
            case "hotsite/json_msg_resposta.php":
                return answer(p);
            case "hotsite/json_calendario.php":
                return calendar(p);
            case "hotsite/json_calendario_detalhe.php":
                return calendarDetail(p);
            case "hotsite/json_calendario_pesquisa.php":
                return calendarSearch(p);
            case "hotsite/json_fale_conosco_usu.php":
                return chatUsers(p);
            case "hotsite/json_fale_conosco_msg.php":
                return chatMessages(p);
            case "hotsite/json_fale_conosco.php":
                return sendChatMessage(p, uploads);
            default:
                throw new ApiError(404, "not_found");
        }
    }

    // Login and session

    private JsonObject login(Map<String, String> p) {
        if (!"client_credentials".equals(p.get("grant_type"))) {
            throw new ApiError(400, "unsupported_grant_type");
        }
        JsonObject user = mData.getAsJsonObject("usuario");
        if (!user.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("client_id", ""))
                || !user.get("senha").getAsString().equals(p.get("client_secret"))) {
            throw new ApiError(401, "invalid_client");
        }
        int lifetime = mData.get("token_lifetime_seconds").getAsInt();
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, System.currentTimeMillis() + lifetime * 1000L);
        JsonObject credential = new JsonObject();
        credential.addProperty("access_token", token);
        credential.addProperty("expires_in", lifetime);
        credential.addProperty("token_type", "bearer");
        credential.addProperty("scope", "app");
        return credential;
    }

    private void authenticate(Map<String, String> p) {
        Long expiry = mTokens.get(p.getOrDefault("access_token", ""));
        if (expiry == null) {
            throw new ApiError(401, "invalid_token");
        }
        if (expiry <= System.currentTimeMillis()) {
            throw new ApiError(401, "expired_token");
        }
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String email = required(p, "email_usuario");
        boolean known = mData.getAsJsonObject("usuario").get("email").getAsString().equalsIgnoreCase(email);
        JsonObject text = new JsonObject();
        text.addProperty("txt_esq_senha", known
                ? "enviamos as instruções para <b>" + email + "</b>."
                : "o e-mail <b>" + email + "</b> não está cadastrado.");
        JsonObject message = new JsonObject();
        message.add("msg_retorno", text);
        return message;
    }

    // School and students

    private JsonObject school() {
        JsonObject user = mData.getAsJsonObject("usuario");
        JsonObject school = mData.getAsJsonObject("escola").deepCopy();
        school.addProperty("nome_pai", user.get("nome").getAsString());
        school.addProperty("imagem_pai", user.get("imagem").getAsString());
        school.addProperty("qtd_msg", count(mData.getAsJsonArray("fale_conosco"),
                m -> is(m, "id_usu_destino", userId()) && is(m, "flg_lida", "0")));
        JsonObject info = new JsonObject();
        info.add("escola", school);
        info.add("alunos", mData.getAsJsonArray("alunos").deepCopy());
        return info;
    }

    private JsonObject student(Map<String, String> p) {
        String id = required(p, "id_aluno");
        return find(mData.getAsJsonArray("alunos"), s -> is(s, "id_aluno", id), "invalid_student");
    }

    private String userId() {
        return mData.getAsJsonObject("usuario").get("id_usu").getAsString();
    }

    // Notes

    private JsonObject categories(JsonObject student) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("categorias")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("qtd_msg_nova", String.valueOf(count(mData.getAsJsonArray("mensagens"),
                    n -> is(n, "id_aluno", student.get("id_aluno").getAsString())
                            && is(n, "id_categoria", category.get("id_categoria").getAsString())
                            && is(n, "lida", "0"))));
            categories.add(category);
        }
        JsonObject response = new JsonObject();
        response.add("categorias", categories);
        return response;
    }

    private JsonObject notes(Map<String, String> p) {
        String studentId = student(p).get("id_aluno").getAsString();
        String categoryId = required(p, "id_categoria");
        String search = p.getOrDefault("var_localiza", "").toLowerCase(Locale.ROOT);
        String before = p.get("var_data");
        List<JsonObject> notes = stream(mData.getAsJsonArray("mensagens"))
                .filter(n -> is(n, "id_aluno", studentId) && is(n, "id_categoria", categoryId))
                .filter(n -> text(n, "titulo").toLowerCase(Locale.ROOT).contains(search)
                        || text(n, "mensagem").toLowerCase(Locale.ROOT).contains(search))
                .filter(n -> before == null || postDate(n).compareTo(before) < 0)
                .sorted(Comparator.comparing(SchoolServer::postDate).reversed())
                .limit(PAGE_SIZE)
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject note : notes) {
            JsonObject simple = new JsonObject();
            for (String key : new String[]{"id_mensagem", "resposta", "data", "hora", "titulo", "mensagem", "lida",
                    "visto", "permite_resp_txt"}) {
                simple.addProperty(key, text(note, key));
            }
            simple.addProperty("data_post", postDate(note));
            simple.addProperty("qtd_msg_resp", note.has("resposta_txt") ? "1" : "0");
            list.add(simple);
        }
        JsonObject response = new JsonObject();
        response.add("mensagens", list);
        return response;
    }

    private JsonObject note(Map<String, String> p) {
        String studentId = student(p).get("id_aluno").getAsString();
        String noteId = required(p, "id_mensagem");
        return find(mData.getAsJsonArray("mensagens"),
                n -> is(n, "id_mensagem", noteId) && is(n, "id_aluno", studentId), "not_found");
    }

    private JsonObject noteDetail(Map<String, String> p) {
        JsonObject note = note(p);
        note.addProperty("lida", "1");
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id_mensagem", "resposta", "data", "hora", "titulo", "mensagem", "imagem",
                "link", "visto", "nome", "departamento", "pdf", "permite_resp_txt"}) {
            detail.addProperty(key, text(note, key));
        }
        detail.addProperty("qtd_msg_resp", note.has("resposta_txt") ? "1" : "0");
        JsonObject response = categories(student(p));
        response.add("msg_detalhe", detail);
        if (note.has("resposta_txt")) {
            response.add("resp_txt_msg", note.get("resposta_txt"));
        }
        return response;
    }

    private JsonObject answer(Map<String, String> p) {
        JsonObject note = note(p);
        String text = required(p, "txt_resposta");
        if (!is(note, "permite_resp_txt", "1")) {
            throw new ApiError(400, "answer_not_allowed");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject answer = new JsonObject();
        answer.addProperty("resp_data", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
        answer.addProperty("resp_hora", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        answer.addProperty("resp_data_post", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        answer.addProperty("resp_txt_resposta", text);
        note.add("resposta_txt", answer);
        return done();
    }

    // Calendar

    private List<JsonObject> events(String studentId, String categoryId) {
        return stream(mData.getAsJsonArray("calendario"))
                .filter(e -> is(e, "id_aluno", "") || is(e, "id_aluno", studentId))
                .filter(e -> categoryId == null || categoryId.isEmpty() || is(e, "id_calendario_cat", categoryId))
                .sorted(Comparator.comparing(e -> text(e, "data") + " " + text(e, "hora")))
                .collect(Collectors.toList());
    }

    private JsonObject calendar(Map<String, String> p) {
        String[] monthYear = required(p, "var_mes_ano").split("/");
        String month = monthYear[1] + "-" + monthYear[0];
        List<JsonObject> events = events(student(p).get("id_aluno").getAsString(), p.get("id_calendario_cat"))
                .stream().filter(e -> text(e, "data").startsWith(month)).collect(Collectors.toList());
        Map<String, Integer> perDay = new java.util.TreeMap<>();
        for (JsonObject event : events) {
            perDay.merge(text(event, "data"), 1, Integer::sum);
        }
        JsonArray days = new JsonArray();
        perDay.forEach((day, quantity) -> {
            JsonObject total = new JsonObject();
            total.addProperty("data", day);
            total.addProperty("qtd_dia", String.valueOf(quantity));
            days.add(total);
        });
        JsonObject monthTotal = new JsonObject();
        monthTotal.addProperty("qtd_mes", String.valueOf(events.size()));
        JsonObject response = new JsonObject();
        response.add("categoria_calendario", mData.getAsJsonArray("categorias_calendario").deepCopy());
        response.add("total_eventos_dia", days);
        response.add("total_eventos_mes", monthTotal);
        return response;
    }

    private JsonObject calendarDetail(Map<String, String> p) {
        List<JsonObject> events;
        if (p.containsKey("id_calendario")) {
            events = List.of(find(mData.getAsJsonArray("calendario"),
                    e -> is(e, "id_calendario", p.get("id_calendario")), "not_found"));
        } else {
            String day = required(p, "var_data");
            events = events(student(p).get("id_aluno").getAsString(), p.get("id_calendario_cat")).stream()
                    .filter(e -> is(e, "data", day)).collect(Collectors.toList());
        }
        JsonArray details = new JsonArray();
        for (JsonObject event : events) {
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id_calendario", "titulo", "descricao", "data", "hora"}) {
                detail.addProperty(key, text(event, key));
            }
            details.add(detail);
        }
        JsonObject response = new JsonObject();
        response.add("eventos_detalhe", details);
        return response;
    }

    private JsonObject calendarSearch(Map<String, String> p) {
        String query = required(p, "var_loc_evento").toLowerCase(Locale.ROOT);
        List<JsonObject> events = events(student(p).get("id_aluno").getAsString(), null).stream()
                .filter(e -> text(e, "titulo").toLowerCase(Locale.ROOT).contains(query)
                        || text(e, "descricao").toLowerCase(Locale.ROOT).contains(query))
                .collect(Collectors.toList());
        JsonArray found = new JsonArray();
        for (JsonObject event : events) {
            JsonObject result = new JsonObject();
            for (String key : new String[]{"id_calendario", "data", "titulo"}) {
                result.addProperty(key, text(event, key));
            }
            found.add(result);
        }
        JsonObject response = new JsonObject();
        if (!events.isEmpty()) {
            JsonObject interval = new JsonObject();
            interval.addProperty("data_inicio", text(events.get(0), "data"));
            interval.addProperty("data_fim", text(events.get(events.size() - 1), "data"));
            response.add("intervalo_pesquisa", interval);
        }
        response.add("pesquisa_eventos", found);
        return response;
    }

    // Chat

    private JsonObject employee(Map<String, String> p) {
        String id = required(p, "id_usu_escola");
        return find(mData.getAsJsonArray("funcionarios"), e -> is(e, "id_usu_escola", id), "invalid_user");
    }

    private JsonObject chatUsers(Map<String, String> p) {
        student(p);
        JsonArray users = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("funcionarios")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            user.addProperty("id_escola", mData.getAsJsonObject("escola").get("id_escola").getAsString());
            user.addProperty("qtd_msg", count(mData.getAsJsonArray("fale_conosco"),
                    m -> is(m, "id_usu_origem", text(user, "id_usu_escola")) && is(m, "flg_lida", "0")));
            users.add(user);
        }
        JsonObject response = new JsonObject();
        response.add("usuarios", users);
        return response;
    }

    /**
     * Newest first, a page at a time; the staff member's messages count as read once fetched.
     */
    private JsonObject chatMessages(Map<String, String> p) {
        String employeeId = text(employee(p), "id_usu_escola");
        String before = p.get("var_data");
        List<JsonObject> messages = stream(mData.getAsJsonArray("fale_conosco"))
                .filter(m -> is(m, "id_usu_origem", employeeId) || is(m, "id_usu_destino", employeeId))
                .filter(m -> before == null || postDate(m).compareTo(before) < 0)
                .sorted(Comparator.comparing(SchoolServer::postDate).reversed())
                .limit(PAGE_SIZE)
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            list.add(withPostDate(message));
            if (is(message, "id_usu_origem", employeeId)) {
                message.addProperty("flg_lida", "1");
            }
        }
        JsonObject response = new JsonObject();
        response.add("fale_conosco", list);
        return response;
    }

    private JsonObject sendChatMessage(Map<String, String> p, Map<String, Upload> uploads) throws IOException {
        JsonObject employee = employee(p);
        if (!is(employee, "sec_usu_escola", p.getOrDefault("sec_usu_escola", ""))) {
            throw new ApiError(400, "invalid_user");
        }
        int type = Integer.parseInt(required(p, "anexo_tipo"));
        JsonArray messages = mData.getAsJsonArray("fale_conosco");
        String id = String.valueOf(messages.size() + 1);
        LocalDateTime now = LocalDateTime.now();
        JsonObject message = new JsonObject();
        message.addProperty("id_fale_conosco", id);
        message.addProperty("id_usu_origem", userId());
        message.addProperty("id_usu_destino", text(employee, "id_usu_escola"));
        message.addProperty("data", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
        message.addProperty("hora", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        message.addProperty("flg_lida", "0");
        message.addProperty("anexo_tipo", type);
        if (type == 0) {
            message.addProperty("mensagem", required(p, "mensagem"));
        } else {
            String[] parts = {null, "pdf", "img", "voz"};
            Upload upload = type < parts.length ? uploads.get("arq_anexo_" + parts[type]) : null;
            if (upload == null || upload.content.length == 0) {
                throw new ApiError(400, "invalid_attachment");
            }
            String stored = id + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String schoolId = mData.getAsJsonObject("escola").get("id_escola").getAsString();
            Path file = mUploads.resolve("fale_conosco_" + parts[type] + "_pai").resolve(schoolId).resolve(stored);
            Files.createDirectories(file.getParent());
            Files.write(file, upload.content);
            message.addProperty("mensagem", stored);
            message.addProperty("anexo_nome_original", upload.fileName);
        }
        messages.add(message);
        JsonObject response = new JsonObject();
        response.add("fale_conosco", withPostDate(message));
        return response;
    }

    // Files and module pages

    private Path findFile(String relative) {
        for (Path root : new Path[]{mUploads, mDirectory.resolve("files")}) {
            Path file = root.resolve(relative).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                return file;
            }
        }
        throw new ApiError(404, "not_found");
    }

    private String modulePage(String path, Map<String, String> p) {
        try {
            authenticate(p);
        } catch (ApiError e) {
            return "<html><body><h1>Acesso negado</h1><p>" + e.code + "</p></body></html>";
        }
        String module = path.substring("hotsite/".length()).split("/")[0];
        return "<html><body><h1>" + module + "</h1><p>"
                + mData.getAsJsonObject("usuario").get("nome").getAsString() + "</p></body></html>";
    }

    // Helpers

    private JsonObject record(String list, JsonObject entry) {
        entry.addProperty("data", LocalDateTime.now().toString());
        mData.getAsJsonArray(list).add(entry);
        return done();
    }

    private static JsonObject done() {
        JsonObject response = new JsonObject();
        response.addProperty("sucesso", 1);
        return response;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(400, "missing_" + key);
        }
        return value;
    }

    private static List<JsonObject> listOf(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    private static java.util.stream.Stream<JsonObject> stream(JsonArray array) {
        return listOf(array).stream();
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test, String error) {
        return stream(array).filter(test).findFirst().orElseThrow(() -> new ApiError(400, error));
    }

    private static int count(JsonArray array, Predicate<JsonObject> test) {
        return (int) stream(array).filter(test).count();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean is(JsonObject object, String key, String value) {
        return text(object, key).equals(value);
    }

    private static String postDate(JsonObject object) {
        return text(object, "data") + " " + text(object, "hora");
    }

    private static JsonObject withPostDate(JsonObject object) {
        JsonObject copy = object.deepCopy();
        copy.addProperty("data_post", postDate(object));
        return copy;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Splits a multipart body into its fields and files (the body read byte for byte as
     * ISO-8859-1, so the files' bytes come back unchanged).
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Upload> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = new String(headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1")
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                uploads.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
