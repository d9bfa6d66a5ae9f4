package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's paths for the web bridge, documents, uploads and static pages:
 * the knowledge-base file list (getSamplePicture) and the files themselves (/image/...), the file
 * upload of web pages (/api-f/api/auth/fast/files/save) and the static pages (privacy) that
 * ShowHtmlActivity reads. Start data: seed-web.json.
 */
final class WebRoutes {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final BackendServer server;
    private final List<JsonObject> files = new ArrayList<>();
    private final List<JsonObject> uploads = new ArrayList<>();

    private WebRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        WebRoutes routes = new WebRoutes(server);
        JsonObject seed = server.state.readSeedFile("seed-web.json").getAsJsonObject();
        for (JsonElement file : seed.getAsJsonArray("files")) {
            JsonObject record = file.getAsJsonObject();
            routes.files.add(record);
            byte[] content = record.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            server.fileRoute("/image/" + record.get("filePath").getAsString(), request -> content);
        }
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            byte[] html = page.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
            server.fileRoute(page.getKey(), request -> html);
        }
        for (String prefix : new String[] {"/api-work-order", "/api-work-order-lhl"}) {
            server.route(prefix + "/open-api/transport/common/v3/getSamplePicture", routes::samplePicture);
        }
        server.route("/api-f/api/auth/fast/files/save", routes::saveFile);
    }

    /** {relationType, relationUuid} → the FileModel list {fileName, filePath, fileDesc} of that relation. */
    private synchronized JsonObject samplePicture(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        String type = request.text("relationType");
        String uuid = request.text("relationUuid");
        if (type == null || uuid == null) {
            return BackendServer.fail("relationType 和 relationUuid 不能为空");
        }
        JsonArray list = new JsonArray();
        for (JsonObject file : files) {
            if (type.equals(file.get("relationType").getAsString()) && uuid.equals(file.get("relationUuid").getAsString())) {
                JsonObject model = new JsonObject();
                model.add("fileName", file.get("fileName"));
                model.add("filePath", file.get("filePath"));
                model.add("fileDesc", file.get("fileDesc"));
                list.add(model);
            }
        }
        return BackendServer.ok(list);
    }

    /** A multipart upload with a "file" part → the stored file's ImageModel. */
    private synchronized JsonObject saveFile(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String boundary = boundary(request.contentType);
        if (boundary == null) {
            return BackendServer.fail("请以 multipart/form-data 上传文件");
        }
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            Matcher name = FILE_NAME.matcher(part.substring(0, headerEnd));
            String fileName = name.find() ? new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
            int size = part.length() - headerEnd - 4 - (part.endsWith("\r\n") ? 2 : 0);
            if (size <= 0) {
                return BackendServer.fail("文件为空");
            }
            String id = String.format("F%05d", uploads.size() + 1);
            int dot = fileName.lastIndexOf('.');
            JsonObject model = new JsonObject();
            model.addProperty("id", id);
            model.addProperty("createBy", token.account.adAccount);
            model.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            model.addProperty("deleteFlag", 0);
            model.addProperty("filePath", "upload/" + id + "/" + fileName);
            model.addProperty("fileSize", String.valueOf(size));
            model.addProperty("fileSuffixName", dot < 0 ? "" : fileName.substring(dot + 1));
            model.addProperty("originalFilename", fileName);
            model.addProperty("localPath", "");
            uploads.add(model);
            return BackendServer.ok(model);
        }
        return BackendServer.fail("缺少文件 file");
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return null;
        }
        int at = contentType.indexOf("boundary=");
        return at < 0 ? null : contentType.substring(at + 9).replace("\"", "").trim();
    }
}
