/*
 * Serves a photo album from memory over HTTP routes. Multipart uploads and link copies become
 * Photo records keyed by uuid and owned by the authenticated account. Those records are then
 * listed in day-grouped pages, deleted, shared, sorted into type or site classes, placed on a map,
 * given OCR fields and scanned. Every route shares the photos list and nextId, guarded by
 * synchronizing on the single instance that register builds. That instance loads
 * seed-watermark.json before any route is added.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The backend stand-in's paths for the watermark camera, album, uploads and scans:
 * api-watermark (photos saved from multipart uploads, listed by day, deleted, shared, AI classes,
 * OCR), getCurrentTime, the scan paths (api-data-interface coordinates and labels, /mlib/pipe*).
 * Answers in the wps BaseResult envelope ({code:"200", msg, data}; the int code reads as "200").
 * Photos of the seed (seed-watermark.json) and uploaded ones live in memory; their files are
 * served under /api-watermark/file/.
 */
final class WatermarkRoutes {

    private static final String FILE_PATH = "/api-watermark/file";
    /** Where the full-size picture is read: the web host + "/image/" + originalUrl. */
    private static final String IMAGE_PATH = "/image/file";

    /** A stored photo: OnlineBean fields plus the owner, the sharing and the bytes. */
    static final class Photo {
        String uuid;
        long id;
        String owner;
        String fileSha;
        String fileName;
        String sceneCode;
        String sceneName;
        long shootTime;
        String address;
        String latitude;
        String longitude;
        String typeCode;
        String typeName;
        /** The recognised fields (OCRData) once an OCR ran, with the driver's corrections. */
        JsonObject ocr;
        /** The pipe/object scan (ScanPointResult) once the photo was scanned, with labels and corrections. */
        JsonObject scan;
        List<String> sharedWith = new ArrayList<>();
        String sharedBy;
        transient byte[] bytes;
    }

    static final class Seed {
        List<Photo> photos;
        /** OCR types: discriminateType → {name, fields:[{filed, label, source}]}, source naming a photo field. */
        Map<String, JsonObject> ocrTypes;
        /** findTagList rules: ruleNo → [AllTagResponse]. */
        Map<String, JsonArray> tagRules;
    }

    private Map<String, JsonObject> ocrTypes = new LinkedHashMap<>();
    private Map<String, JsonArray> tagRules = new LinkedHashMap<>();

    private final BackendServer server;
    private final List<Photo> photos = new ArrayList<>();
    private long nextId = 1000;

    private WatermarkRoutes(BackendServer server) {
        this.server = server;
        JsonElement seed = server.state.readSeedFile("seed-watermark.json");
        if (seed != null) {
            Seed data = BackendServer.GSON.fromJson(seed, Seed.class);
            if (data.ocrTypes != null) {
                ocrTypes = data.ocrTypes;
            }
            if (data.tagRules != null) {
                tagRules = data.tagRules;
            }
            if (data.photos != null) {
                for (Photo photo : data.photos) {
                    // Every seeded photo gets the same blank 8x8 JPEG, so its served bytes and
                    // fileSize do not depend on the seed's fileSha or fileName.
                    photo.bytes = placeholderJpeg();
                    photos.add(photo);
                    nextId = Math.max(nextId, photo.id + 1);
                }
            }
        }
    }

    static void register(BackendServer server) {
        WatermarkRoutes routes = new WatermarkRoutes(server);
        server.route("/api/accountTools/getCurrentTime", routes::currentTime);
        server.route("/api-watermark/imageInfo/save", request -> routes.save(request, false));
        server.route("/api-watermark/api/imageDuplicate/save", request -> routes.save(request, true));
        server.route("/api-watermark/api/imageInfo/type/saveUrl", routes::saveUrl);
        server.route("/api-watermark/imageInfo/searchImageInfoList", routes::searchImageInfoList);
        server.route("/api-watermark/imageInfo/batchDeletePhoto", routes::batchDelete);
        server.fileRoute(FILE_PATH, routes::file);
        server.route("/api-watermark/imageSharing/V2/findSharer", routes::findSharer);
        server.route("/api-watermark/imageSharing/V2/OutsiderOrWeChat", routes::share);
        server.route("/api-watermark/imageSharing/V2/searchImageSharingInfo", routes::sharedWithMe);
        server.route("/api-watermark/api/imageInfo/type/searchImageDisPlayInfoList", routes::aiOverview);
        server.route("/api-watermark/api/imageInfo/type/searchImageMoreList", routes::aiClasses);
        server.route("/api-watermark/api/imageInfo/type/searchImageDetailsList", routes::aiClassPhotos);
        server.route("/api-watermark/api/imageInfo/type/searchMap", routes::searchMap);
        server.fileRoute(IMAGE_PATH, routes::file);
        server.route("/api-watermark/api/imageInfo/discriminate/searchImageAndSave", routes::ocrRecognise);
        server.route("/api-watermark/api/imageInfo/discriminate/updata", routes::ocrUpdate);
        server.route("/api-watermark/api/image/rule/v1/findTagList", routes::findTagList);
        server.route("/api-data-interface/api/pipe/open/coordinate/allList", routes::scanResults);
        server.route("/api-data-interface/api/pipe/open/coordinate/manual", routes::scanCorrect);
        server.route("/api-data-interface/api/pipe/open/imageLabel/add", routes::scanLabel);
        server.route("/mlib/pipe/", routes::scanCrop);
        server.route("/mlib/pipe_box/", routes::scanBox);
    }

    // ---- helpers ----

    private synchronized Photo byUuid(String uuid) {
        for (Photo photo : photos) {
            if (photo.uuid.equals(uuid)) {
                return photo;
            }
        }
        return null;
    }

    private String url(Photo photo) {
        return server.getBaseUrl().replaceAll("/$", "") + FILE_PATH + "?uuid=" + photo.uuid;
    }

    private static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(time));
    }

    private static String dateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(time));
    }

    /** The OnlineBean the client reads. */
    private JsonObject bean(Photo photo) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", String.valueOf(photo.id));
        bean.addProperty("uuid", photo.uuid);
        bean.addProperty("code", photo.uuid);
        bean.addProperty("name", photo.fileName);
        bean.addProperty("fileName", photo.fileName);
        bean.addProperty("fileSha", photo.fileSha);
        bean.addProperty("fileSize", String.valueOf(photo.bytes == null ? 0 : photo.bytes.length));
        bean.addProperty("originalUrl", IMAGE_PATH.substring("/image/".length()) + "?uuid=" + photo.uuid);
        // watermarkFlag and imageSource are fixed values here. watermarkUrl,
        // abbreviateWatermarkUrl, url and originalUrl all lead to the same stored bytes, so the
        // watermarked, abbreviated and original pictures are identical.
        bean.addProperty("watermarkFlag", "1");
        bean.addProperty("watermarkUrl", url(photo));
        bean.addProperty("abbreviateWatermarkUrl", url(photo));
        bean.addProperty("url", url(photo));
        bean.addProperty("sceneCode", photo.sceneCode);
        bean.addProperty("sceneName", photo.sceneName);
        bean.addProperty("shootTime", dateTime(photo.shootTime));
        bean.addProperty("createTime", dateTime(photo.shootTime));
        bean.addProperty("address", photo.address);
        bean.addProperty("latitude", photo.latitude);
        bean.addProperty("longitude", photo.longitude);
        bean.addProperty("imageSource", "0");
        if (photo.sharedBy != null) {
            bean.addProperty("shareName", photo.sharedBy);
            bean.addProperty("shareCode", photo.sharedBy);
        }
        return bean;
    }

    private static int intOf(BackendServer.Request request, String key, int fallback) {
        String value = request.text(key);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page of photos grouped by shooting day, as ImageOnLineBean {other:{pages}, group:[{groupName, list}]}. */
    private JsonObject groupedPage(List<Photo> all, int page, int pageSize) {
        all.sort((a, b) -> Long.compare(b.shootTime, a.shootTime));
        int size = Math.max(1, pageSize);
        int pages = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (Photo photo : all.subList(from, to)) {
            groups.computeIfAbsent(day(photo.shootTime), k -> new JsonArray()).add(bean(photo));
        }
        JsonArray group = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("groupName", entry.getKey());
            g.add("list", entry.getValue());
            group.add(g);
        }
        JsonObject other = new JsonObject();
        other.addProperty("pages", pages);
        JsonObject data = new JsonObject();
        data.add("other", other);
        data.add("group", group);
        return data;
    }

    // ---- routes ----

    /** RequestBody (ignored) → TimeStamp of this server's clock. */
    private JsonObject currentTime(BackendServer.Request request) {
        // The time always comes from this server's clock and is formatted in GMT+8; the request
        // body is never read.
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("timeZone", "GMT+08:00");
        data.addProperty("timeStamp", String.valueOf(now));
        data.addProperty("formatTimeStr", dateTime(now));
        return BackendServer.ok(data);
    }

    /**
     * multipart: "file" parts and "params" (a JSON array of UploadRequest, one per file, in the
     * same order) → UploadResponse. A photo the account has stored already (same fileSha) is
     * answered under imageInfoDuplicateRespVOS on the duplicate path, counted as failed (the
     * album's ImportDialog tells of it), else stored again.
     */
    private JsonObject save(BackendServer.Request request, boolean duplicatePath) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Multipart form = Multipart.parse(request.raw, request.contentType);
        if (form == null) {
            return BackendServer.fail("请以 multipart/form-data 上传");
        }
        String params = form.text("params");
        if (params == null) {
            return BackendServer.fail("缺少 params");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(params).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail("params 不是 JSON 数组");
        }
        List<Multipart.Part> files = form.all("file");
        if (files.isEmpty()) {
            return BackendServer.fail("未上传文件");
        }
        if (files.size() != items.size()) {
            return BackendServer.fail("文件数 " + files.size() + " 与参数数 " + items.size() + " 不符");
        }
        JsonArray saved = new JsonArray();
        JsonArray duplicates = new JsonArray();
        int failed = 0;
        for (int i = 0; i < files.size(); i++) {
            Multipart.Part part = files.get(i);
            JsonObject item = items.get(i).getAsJsonObject();
            if (part.bytes.length == 0) {
                failed++;
                continue;
            }
            String sha = str(item, "fileSha");
            synchronized (this) {
                Photo same = null;
                for (Photo photo : photos) {
                    if (photo.owner.equals(token.account.adAccount) && photo.fileSha != null
                            && photo.fileSha.equals(sha)) {
                        same = photo;
                    }
                }
                if (same != null && duplicatePath) {
                    duplicates.add(bean(same));
                    failed++;
                    continue;
                }
                Photo photo = new Photo();
                photo.id = nextId++;
                photo.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
                photo.owner = token.account.adAccount;
                photo.fileSha = sha;
                photo.fileName = part.fileName;
                photo.sceneCode = str(item, "sceneCode");
                photo.sceneName = str(item, "sceneName");
                photo.address = str(item, "address");
                photo.latitude = str(item, "latitude");
                photo.longitude = str(item, "longitude");
                String shootTime = str(item, "shootTime");
                photo.shootTime = shootTime == null ? System.currentTimeMillis() : Long.parseLong(shootTime);
                photo.bytes = part.bytes;
                photos.add(photo);
                saved.add(bean(photo));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("successCount", saved.size());
        data.addProperty("failCount", failed);
        data.add("imageInfoRespVOS", saved);
        data.add("imageInfoDuplicateRespVOS", duplicates);
        return BackendServer.ok(data);
    }

    /**
     * form "params" (a JSON array of UploadRequest, each with an URL-encoded outsideUrl, a photo
     * link "...?uuid=") → UploadResponse: the linked photo copied into the account's album, or
     * answered under imageInfoDuplicateRespVOS (a failure) when the account holds it already.
     */
    private JsonObject saveUrl(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String params = null;
        for (String pair : new String(request.raw, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("params=")) {
                params = java.net.URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        if (params == null) {
            return BackendServer.fail("缺少 params");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(params).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail("params 不是 JSON 数组");
        }
        JsonArray saved = new JsonArray();
        JsonArray duplicates = new JsonArray();
        int failed = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String link = str(item, "outsideUrl");
            java.util.regex.Matcher uuid = java.util.regex.Pattern.compile("[?&]uuid=([^&#]+)")
                    .matcher(link == null ? "" : java.net.URLDecoder.decode(link, StandardCharsets.UTF_8));
            synchronized (this) {
                Photo source = uuid.find() ? byUuid(uuid.group(1)) : null;
                if (source == null) {
                    failed++;
                    continue;
                }
                Photo same = null;
                for (Photo photo : photos) {
                    if (photo.owner.equals(token.account.adAccount) && photo.fileSha != null
                            && photo.fileSha.equals(source.fileSha)) {
                        same = photo;
                    }
                }
                if (same != null) {
                    duplicates.add(bean(same));
                    failed++;
                    continue;
                }
                Photo photo = new Photo();
                photo.id = nextId++;
                photo.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
                photo.owner = token.account.adAccount;
                photo.fileSha = source.fileSha;
                photo.fileName = source.fileName;
                photo.sceneCode = str(item, "sceneCode");
                photo.sceneName = str(item, "sceneName");
                photo.address = source.address;
                photo.latitude = source.latitude;
                photo.longitude = source.longitude;
                photo.shootTime = source.shootTime;
                photo.typeCode = source.typeCode;
                photo.typeName = source.typeName;
                photo.bytes = source.bytes;
                photos.add(photo);
                saved.add(bean(photo));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("successCount", saved.size());
        data.addProperty("failCount", failed);
        data.add("imageInfoRespVOS", saved);
        data.add("imageInfoDuplicateRespVOS", duplicates);
        return BackendServer.ok(data);
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** ImageListRequest {currentPage, pageSize, sortTypeCode} → the account's own photos, a page grouped by day. */
    private JsonObject searchImageInfoList(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        List<Photo> mine = new ArrayList<>();
        synchronized (this) {
            for (Photo photo : photos) {
                if (photo.owner.equals(token.account.adAccount)) {
                    mine.add(photo);
                }
            }
        }
        return BackendServer.ok(groupedPage(mine, intOf(request, "currentPage", 1), intOf(request, "pageSize", 20)));
    }

    /** DeleteImageBean {uuidList} → removes the account's own photos, or its shares of others' photos. */
    private JsonObject batchDelete(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement list = request.body.get("uuidList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return BackendServer.fail("请选择要删除的照片");
        }
        int deleted = 0;
        synchronized (this) {
            for (JsonElement element : list.getAsJsonArray()) {
                Photo photo = byUuid(element.getAsString());
                if (photo == null) {
                    continue;
                }
                if (photo.owner.equals(token.account.adAccount)) {
                    photos.remove(photo);
                    deleted++;
                } else if (photo.sharedWith.remove(token.account.adAccount)) {
                    deleted++;
                }
            }
        }
        if (deleted == 0) {
            return BackendServer.fail("照片不存在或无权删除");
        }
        return BackendServer.ok(new com.google.gson.JsonPrimitive(deleted));
    }

    /** /api-watermark/file?uuid= → the stored bytes. */
    private byte[] file(BackendServer.Request request) {
        String uuid = request.query.get("uuid");
        Photo photo = uuid == null ? null : byUuid(uuid);
        return photo == null ? null : photo.bytes;
    }

    // ---- sharing ----

    /** FindSharerRequest {pageNo, pageSize, findName} → FindSrarerResponse {total, data:[ContactBean]}: other accounts whose name or phone matches. */
    private JsonObject findSharer(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String find = request.text("findName");
        List<BackendState.Account> found = new ArrayList<>();
        for (BackendState.Account account : server.state.seed.accounts) {
            if (account != token.account && (find == null || account.name.contains(find) || account.phone.contains(find))) {
                found.add(account);
            }
        }
        int size = Math.max(1, intOf(request, "pageSize", 20));
        int from = Math.min(found.size(), (Math.max(1, intOf(request, "pageNo", 1)) - 1) * size);
        JsonArray data = new JsonArray();
        for (BackendState.Account account : found.subList(from, Math.min(found.size(), from + size))) {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", account.adAccount);
            contact.addProperty("code", account.adAccount);
            contact.addProperty("name", account.name);
            // unitName is the same fixed text for every contact and is not read from the account.
            contact.addProperty("unitName", "承运司机");
            data.add(contact);
        }
        JsonObject reply = BackendServer.ok(data);
        reply.addProperty("total", found.size());
        return reply;
    }

    /**
     * SharerRequest {imageUuidLists, belongerLists:[{belongerCode}], shareChannel}: channel 0
     * shares the account's photos with the colleagues, channel 1 (to another app) only records it.
     */
    private JsonObject share(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement uuids = request.body.get("imageUuidLists");
        if (uuids == null || !uuids.isJsonArray() || uuids.getAsJsonArray().size() == 0) {
            return BackendServer.fail("请选择要分享的照片");
        }
        List<String> to = new ArrayList<>();
        JsonElement belongers = request.body.get("belongerLists");
        if (belongers != null && belongers.isJsonArray()) {
            for (JsonElement belonger : belongers.getAsJsonArray()) {
                String code = str(belonger.getAsJsonObject(), "belongerCode");
                if (server.state.accountByAdAccount(code) == null) {
                    return BackendServer.fail("联系人不存在: " + code);
                }
                to.add(code);
            }
        }
        if (intOf(request, "shareChannel", 0) == 0 && to.isEmpty()) {
            return BackendServer.fail("请选择分享对象");
        }
        synchronized (this) {
            for (JsonElement element : uuids.getAsJsonArray()) {
                Photo photo = byUuid(element.getAsString());
                if (photo == null || !photo.owner.equals(token.account.adAccount)) {
                    return BackendServer.fail("照片不存在或不属于本人");
                }
            }
            for (JsonElement element : uuids.getAsJsonArray()) {
                Photo photo = byUuid(element.getAsString());
                for (String code : to) {
                    if (!photo.sharedWith.contains(code)) {
                        photo.sharedWith.add(code);
                    }
                }
                if (!to.isEmpty()) {
                    photo.sharedBy = token.account.name;
                }
            }
        }
        return BackendServer.ok(null);
    }

    /** ImageListRequest → the photos others shared with the account, a page grouped by day. */
    private JsonObject sharedWithMe(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        List<Photo> shared = new ArrayList<>();
        synchronized (this) {
            for (Photo photo : photos) {
                if (photo.sharedWith.contains(token.account.adAccount)) {
                    shared.add(photo);
                }
            }
        }
        return BackendServer.ok(groupedPage(shared, intOf(request, "currentPage", 1), intOf(request, "pageSize", 20)));
    }

    // ---- AI classes and map ----

    private static final String TYPE = "TYPE";
    private static final String SITE = "SITE";

    private synchronized List<Photo> own(BackendState.Token token) {
        List<Photo> mine = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.owner.equals(token.account.adAccount)) {
                mine.add(photo);
            }
        }
        mine.sort((a, b) -> Long.compare(b.shootTime, a.shootTime));
        return mine;
    }

    /** The class of a photo within a display group: its AI type, or its city/address for SITE. */
    private static String classCode(Photo photo, String displayCode) {
        return SITE.equals(displayCode) ? String.valueOf(photo.address) : (photo.typeCode == null ? "OTHER" : photo.typeCode);
    }

    private static String className(Photo photo, String displayCode) {
        return SITE.equals(displayCode) ? String.valueOf(photo.address) : (photo.typeName == null ? "其他" : photo.typeName);
    }

    /** One AIBean per class of the display group: code, name, count and the newest photo's picture. */
    private JsonArray classCovers(List<Photo> mine, String displayCode) {
        Map<String, JsonObject> covers = new LinkedHashMap<>();
        for (Photo photo : mine) {
            String code = classCode(photo, displayCode);
            JsonObject cover = covers.get(code);
            if (cover == null) {
                cover = bean(photo);
                cover.addProperty("code", code);
                cover.addProperty("name", className(photo, displayCode));
                cover.addProperty("displayCode", displayCode);
                cover.addProperty("count", "0");
                covers.put(code, cover);
            }
            cover.addProperty("count", String.valueOf(Integer.parseInt(cover.get("count").getAsString()) + 1));
        }
        JsonArray list = new JsonArray();
        covers.values().forEach(list::add);
        return list;
    }

    private static JsonObject aiGroup(String displayCode, String name, JsonArray images, int count) {
        JsonObject group = new JsonObject();
        group.addProperty("displayCode", displayCode);
        group.addProperty("name", name);
        group.addProperty("count", String.valueOf(count));
        group.addProperty("isMore", count > 4 ? "1" : "0");
        group.add("imageListRespVOList", images);
        return group;
    }

    private static JsonObject aiPage(JsonArray list, int pages) {
        JsonObject other = new JsonObject();
        other.addProperty("pages", pages);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("other", other);
        return data;
    }

    /** AiLevel1Request → AiResponse: the display groups (AI types, sites), each with its class covers. */
    private JsonObject aiOverview(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        List<Photo> mine = own(token);
        JsonArray list = new JsonArray();
        for (String[] display : new String[][] {{TYPE, "智能分类"}, {SITE, "拍摄地点"}}) {
            JsonArray covers = classCovers(mine, display[0]);
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(4, covers.size()); i++) {
                first.add(covers.get(i));
            }
            list.add(aiGroup(display[0], display[1], first, covers.size()));
        }
        return BackendServer.ok(aiPage(list, 1));
    }

    /** MoreImageRequest {displayCode, currentPage, pageSize} → AiResponse: a page of that group's class covers. */
    private JsonObject aiClasses(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String displayCode = request.text("displayCode");
        if (!TYPE.equals(displayCode) && !SITE.equals(displayCode)) {
            return BackendServer.fail("未知的分类: " + displayCode);
        }
        JsonArray covers = classCovers(own(token), displayCode);
        int size = Math.max(1, intOf(request, "pageSize", 20));
        int from = Math.min(covers.size(), (Math.max(1, intOf(request, "currentPage", 1)) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(covers.size(), from + size); i++) {
            page.add(covers.get(i));
        }
        JsonArray list = new JsonArray();
        if (page.size() > 0) {
            list.add(aiGroup(displayCode, TYPE.equals(displayCode) ? "智能分类" : "拍摄地点", page, covers.size()));
        }
        return BackendServer.ok(aiPage(list, (covers.size() + size - 1) / size));
    }

    /** MoreImageRequest {displayCode, code, currentPage, pageSize} → the photos of that class, a page grouped by day. */
    private JsonObject aiClassPhotos(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String displayCode = request.text("displayCode");
        String code = request.text("code");
        if (displayCode == null || code == null) {
            return BackendServer.fail("缺少 displayCode 或 code");
        }
        List<Photo> inClass = new ArrayList<>();
        for (Photo photo : own(token)) {
            if (code.equals(classCode(photo, displayCode))) {
                inClass.add(photo);
            }
        }
        return BackendServer.ok(groupedPage(inClass, intOf(request, "currentPage", 1), intOf(request, "pageSize", 20)));
    }

    /** AiLevel1Request → MapImageList: the SITE group with every own photo that has a position. */
    private JsonObject searchMap(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonArray images = new JsonArray();
        for (Photo photo : own(token)) {
            if (photo.latitude != null && !photo.latitude.isEmpty() && photo.longitude != null && !photo.longitude.isEmpty()) {
                images.add(bean(photo));
            }
        }
        JsonArray list = new JsonArray();
        list.add(aiGroup(SITE, "拍摄地点", images, images.size()));
        return BackendServer.ok(aiPage(list, 1));
    }

    // ---- OCR ----

    /** The account's own photo, or the photo shared with it, by uuid. */
    private synchronized Photo visible(BackendState.Token token, String uuid) {
        Photo photo = uuid == null ? null : byUuid(uuid);
        if (photo == null || !(photo.owner.equals(token.account.adAccount) || photo.sharedWith.contains(token.account.adAccount))) {
            return null;
        }
        return photo;
    }

    private static String photoField(Photo photo, String source) {
        switch (String.valueOf(source)) {
            case "fileName": return photo.fileName;
            case "sceneName": return photo.sceneName;
            case "address": return photo.address;
            case "shootTime": return dateTime(photo.shootTime);
            case "typeName": return photo.typeName;
            default: return "";
        }
    }

    /** {code, msg, data} with a string code, as OCRResponse (BaseVO) reads it. */
    private static JsonObject voReply(JsonObject data) {
        JsonObject reply = BackendServer.ok(data);
        reply.addProperty("code", "200");
        return reply;
    }

    /**
     * {imageUuid, discriminateType, side} → OCRData: the fields the type names, read from the
     * photo, kept on it; a photo recognised before answers with its kept (corrected) fields.
     */
    private JsonObject ocrRecognise(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        String type = request.text("discriminateType");
        JsonObject spec = type == null ? null : ocrTypes.get(type);
        if (spec == null) {
            return BackendServer.fail("不支持的识别类型: " + type);
        }
        Photo photo = visible(token, request.text("imageUuid"));
        if (photo == null) {
            return BackendServer.fail("图片不存在");
        }
        synchronized (this) {
            // The OCR values are copied from the photo's own fields named by each field's source,
            // never read from the picture. A result already kept for the same type is returned
            // unchanged, so recognising again keeps earlier corrections. Only a different
            // discriminateType rebuilds and replaces it.
            if (photo.ocr == null || !type.equals(str(photo.ocr, "type"))) {
                JsonObject data = new JsonObject();
                data.addProperty("type", type);
                data.addProperty("typeStr", str(spec, "name"));
                data.addProperty("imageUuid", photo.uuid);
                data.addProperty("imageUrl", url(photo));
                data.addProperty("side", request.text("side"));
                JsonArray list = new JsonArray();
                int i = 0;
                for (JsonElement f : spec.getAsJsonArray("fields")) {
                    JsonObject field = f.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", photo.uuid + "-" + (i++));
                    row.addProperty("filed", str(field, "filed"));
                    row.addProperty("label", str(field, "label"));
                    row.addProperty("value", photoField(photo, str(field, "source")));
                    list.add(row);
                }
                data.add("ocrList", list);
                photo.ocr = data;
            }
            return voReply(photo.ocr.deepCopy());
        }
    }

    /** OCRData with corrected ocrList values → the kept fields updated (by filed), answered back. */
    private JsonObject ocrUpdate(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Photo photo = visible(token, request.text("imageUuid"));
        if (photo == null || photo.ocr == null) {
            return BackendServer.fail("请先识别该图片");
        }
        JsonElement sent = request.body.get("ocrList");
        if (sent == null || !sent.isJsonArray()) {
            return BackendServer.fail("缺少 ocrList");
        }
        synchronized (this) {
            for (JsonElement element : sent.getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                for (JsonElement kept : photo.ocr.getAsJsonArray("ocrList")) {
                    if (String.valueOf(str(row, "filed")).equals(str(kept.getAsJsonObject(), "filed"))) {
                        kept.getAsJsonObject().addProperty("value", str(row, "value"));
                    }
                }
            }
            return voReply(photo.ocr.deepCopy());
        }
    }

    // ---- scans ----

    /** {ruleNo} → the tag groups of that rule (AllTagResponse list). */
    private JsonObject findTagList(BackendServer.Request request) {
        if (server.auth(request) == null) {
            return BackendServer.unauthorized(request);
        }
        String rule = request.text("ruleNo");
        JsonArray tags = rule == null ? null : tagRules.get(rule);
        if (tags == null) {
            return BackendServer.fail("未配置的规则: " + rule);
        }
        return BackendServer.ok(tags.deepCopy());
    }

    /** {imageIds} → the scan results of those photos that have one. */
    private JsonObject scanResults(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        JsonElement ids = request.body.get("imageIds");
        if (ids == null || !ids.isJsonArray()) {
            return BackendServer.fail("缺少 imageIds");
        }
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Photo photo = visible(token, id.getAsString());
                if (photo != null && photo.scan != null) {
                    list.add(photo.scan.deepCopy());
                }
            }
        }
        return BackendServer.ok(list);
    }

    /** EditPointRequest {imageId, addCoors, cancelIndexs}: recognised points cancelled, manual points added. */
    private JsonObject scanCorrect(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Photo photo = visible(token, request.text("imageId"));
        if (photo == null || photo.scan == null) {
            return BackendServer.fail("该图片没有识别结果");
        }
        synchronized (this) {
            JsonArray points = photo.scan.getAsJsonArray("imageNumber");
            JsonElement cancel = request.body.get("cancelIndexs");
            if (cancel != null && cancel.isJsonArray()) {
                for (JsonElement index : cancel.getAsJsonArray()) {
                    for (JsonElement point : points) {
                        if (index.getAsString().equals(str(point.getAsJsonObject(), "index"))) {
                            point.getAsJsonObject().addProperty("mCancel", true);
                        }
                    }
                }
            }
            JsonElement add = request.body.get("addCoors");
            if (add != null && add.isJsonArray()) {
                for (JsonElement point : add.getAsJsonArray()) {
                    JsonObject manual = point.getAsJsonObject().deepCopy();
                    manual.addProperty("addType", "manual");
                    manual.addProperty("index", String.valueOf(points.size()));
                    points.add(manual);
                }
            }
        }
        return BackendServer.ok(null);
    }

    /** {imageId, senceNo, pipeType "no:name", lossType "code:label"} → kept on the photo's scan. */
    private JsonObject scanLabel(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Photo photo = visible(token, request.text("imageId"));
        if (photo == null || photo.scan == null) {
            return BackendServer.fail("该图片没有识别结果");
        }
        String[] pipe = String.valueOf(request.text("pipeType")).split(":", 2);
        String[] loss = String.valueOf(request.text("lossType")).split(":", 2);
        if (pipe.length < 2 || loss.length < 2) {
            return BackendServer.fail("标签格式应为 编码:名称");
        }
        synchronized (this) {
            photo.scan.addProperty("pipeType", pipe[0]);
            photo.scan.addProperty("pipeTypeName", pipe[1]);
            photo.scan.addProperty("lossType", loss[0]);
            photo.scan.addProperty("lossTypeName", loss[1]);
        }
        return BackendServer.ok(null);
    }

    /**
     * ScanPointRequest {imageId, senceNo, lx, ly, rx, ry} → ScanPointResult: the objects found in
     * the crop (fractions of the picture), one per tenth of its width and height, kept on the photo.
     */
    private JsonObject scanCrop(BackendServer.Request request) {
        BackendState.Token token = server.auth(request);
        if (token == null) {
            return BackendServer.unauthorized(request);
        }
        Photo photo = visible(token, request.text("imageId"));
        if (photo == null) {
            return BackendServer.fail("图片不存在");
        }
        double lx = Double.parseDouble(String.valueOf(request.body.has("lx") ? request.text("lx") : "0"));
        double ly = Double.parseDouble(String.valueOf(request.body.has("ly") ? request.text("ly") : "0"));
        double rx = Double.parseDouble(String.valueOf(request.body.has("rx") ? request.text("rx") : "1"));
        double ry = Double.parseDouble(String.valueOf(request.body.has("ry") ? request.text("ry") : "1"));
        if (rx <= lx || ry <= ly) {
            return BackendServer.fail("识别区域无效");
        }
        // The points form a fixed grid sized from the crop, not anything found in the picture. For
        // lx 0.2, rx 0.7, ly 0, ry 1 this gives cols round(5.0) = 5 and rows 10, so 50 points.
        // Each point sits at a cell centre with w = 0.5 / 5 * 0.8 = 0.08 and h = 1 / 10 * 0.8 =
        // 0.08.
        int cols = Math.max(1, (int) Math.round((rx - lx) * 10));
        int rows = Math.max(1, (int) Math.round((ry - ly) * 10));
        JsonArray points = new JsonArray();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                JsonObject point = new JsonObject();
                point.addProperty("index", String.valueOf(points.size()));
                point.addProperty("addType", "auto");
                point.addProperty("label", "pipe");
                point.addProperty("x", lx + (c + 0.5) * (rx - lx) / cols);
                point.addProperty("y", ly + (r + 0.5) * (ry - ly) / rows);
                point.addProperty("w", (rx - lx) / cols * 0.8);
                point.addProperty("h", (ry - ly) / rows * 0.8);
                points.add(point);
            }
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("imageId", photo.uuid);
        scan.addProperty("senceNo", request.text("senceNo"));
        scan.addProperty("lx", String.valueOf(lx));
        scan.addProperty("ly", String.valueOf(ly));
        scan.addProperty("rx", String.valueOf(rx));
        scan.addProperty("ry", String.valueOf(ry));
        scan.add("imageNumber", points);
        synchronized (this) {
            photo.scan = scan;
            return BackendServer.ok(scan.deepCopy());
        }
    }

    /** multipart like imageInfo/save → the photo stored and the box to scan (its middle half): ImageSaveAndSCResponse. */
    private JsonObject scanBox(BackendServer.Request request) {
        JsonObject saved = save(request, false);
        if (!saved.has("data") || saved.get("data").isJsonNull()) {
            return saved;
        }
        JsonObject upload = saved.getAsJsonObject("data");
        JsonArray stored = upload.getAsJsonArray("imageInfoRespVOS");
        if (stored.size() == 0) {
            return BackendServer.fail("图片保存失败");
        }
        JsonObject box = new JsonObject();
        box.addProperty("imageId", str(stored.get(0).getAsJsonObject(), "uuid"));
        // The box is always the same middle half of the picture, whatever was uploaded. Only the
        // first stored photo is named in imageId, even when several files were saved.
        box.addProperty("xc", "0.5");
        box.addProperty("yc", "0.5");
        box.addProperty("wc", "0.5");
        box.addProperty("hc", "0.5");
        box.add("data", upload);
        return BackendServer.ok(box);
    }

    /** A small grey JPEG for the seeded photos. */
    private static byte[] placeholderJpeg() {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small multipart/form-data reader: parts by name, with their file name and bytes. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            byte[] bytes;
        }

        final List<Part> parts = new ArrayList<>();

        static Multipart parse(byte[] raw, String contentType) {
            if (raw == null || contentType == null || !contentType.startsWith("multipart/")) {
                return null;
            }
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            Multipart form = new Multipart();
            int pos = body.indexOf(boundary);
            while (pos >= 0) {
                int start = pos + boundary.length();
                if (body.startsWith("--", start)) {
                    break;
                }
                int next = body.indexOf(boundary, start);
                if (next < 0) {
                    break;
                }
                String chunk = body.substring(start + 2, next - 2); // after CRLF, before CRLF
                int headerEnd = chunk.indexOf("\r\n\r\n");
                if (headerEnd >= 0) {
                    String headers = chunk.substring(0, headerEnd);
                    Part part = new Part();
                    part.name = attribute(headers, "name");
                    part.fileName = attribute(headers, "filename");
                    part.bytes = chunk.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    form.parts.add(part);
                }
                pos = next;
            }
            return form;
        }

        private static String attribute(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        List<Part> all(String name) {
            List<Part> list = new ArrayList<>();
            for (Part part : parts) {
                if (name.equals(part.name)) {
                    list.add(part);
                }
            }
            return list;
        }

        String text(String name) {
            List<Part> list = all(name);
            return list.isEmpty() ? null : new String(list.get(0).bytes, StandardCharsets.UTF_8);
        }
    }
}
