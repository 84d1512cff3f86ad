// Stand-in for the museum's API server (HttpApi.kt, BASE_URL_API): every endpoint the app calls,
// answering {"status","msg","data"} ("1" success, "405" missing or wrong token, "2" booking
// refused, "0" other failures) from an in-memory store seeded from museum-seed.json.
package com.calvonex.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/** A code sent by send_vcode: type 1 registers, type 2 resets a password. */
data class Mail(val email: String, val type: Int, val code: String)

class User(val uid: Int, val email: String, var password: String, val openid: String = "", val from: String = "",
           var nickname: String = "", var avatar: String = "", var sex: Int = 0, var province: String = "",
           var birthday: String = "")

class BadRequest(val status: String, msg: String) : Exception(msg)

/** Everything the server knows; tests read and change it directly (under synchronized(store)). */
class MuseumStore(val seed: JsonObject) {
    val outbox = mutableListOf<Mail>()
    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, User>()
    /** uid to exhibit ids. */
    val likes = mutableMapOf<Int, MutableSet<Int>>()
    val collects = mutableMapOf<Int, MutableSet<Int>>()
    /** Visit trace: uid, exhibit id, time. */
    val looked = mutableListOf<Triple<Int, Int, Date>>()
    /** Bookings in MyTicketBean's shape plus uid, noon_id and count. */
    val tickets = mutableListOf<JsonObject>()
    /** Activity sign-ups in MyActive's shape plus uid. */
    val reserves = mutableListOf<JsonObject>()
    /** Slot quotas by date ("yyyy-MM-dd") then noon 1..3; filled from the seed on first use. */
    val quotas = mutableMapOf<String, IntArray>()
    val suggestions = mutableListOf<JsonObject>()
    val devices = mutableListOf<String>()
    /** Device number to push client id. */
    val bindings = mutableMapOf<String, String>()
    /** Uploaded positions: deviceno, language, auto_num, api_token. */
    val positions = mutableListOf<JsonObject>()
    /** Uploaded avatars by the path handed back. */
    val avatars = mutableMapOf<String, ByteArray>()
    private val random = Random()

    fun list(key: String): List<JsonObject> = seed.getAsJsonArray(key).map { it.asJsonObject }

    fun user(token: String?): User? = tokens[token ?: ""]

    fun issueToken(u: User): JsonObject {
        var token: String
        do token = java.lang.Long.toHexString(random.nextLong()) while (tokens.containsKey(token))
        tokens[token] = u
        return obj("uid" to u.uid, "api_token" to token)
    }

    fun sendCode(email: String, type: Int): String {
        if (!Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+").matches(email)) throw BadRequest("0", "邮箱格式不正确")
        val known = users.any { it.email == email }
        if (type == 1 && known) throw BadRequest("0", "该邮箱已注册")
        if (type == 2 && !known) throw BadRequest("0", "该邮箱未注册")
        val code = String.format("%06d", random.nextInt(1000000))
        outbox.add(Mail(email, type, code))
        return code
    }

    fun register(email: String, password: String, code: String): JsonObject {
        if (users.any { it.email == email }) throw BadRequest("0", "该邮箱已注册")
        if (password.isEmpty() || outbox.lastOrNull { it.email == email && it.type == 1 }?.code != code)
            throw BadRequest("0", "验证码错误")
        val u = User(users.size + 1, email, password, nickname = email.substringBefore('@'))
        users.add(u)
        return issueToken(u)
    }

    fun login(email: String, password: String): JsonObject =
        issueToken(users.firstOrNull { it.email == email && it.openid == "" && it.password == password }
            ?: throw BadRequest("0", "邮箱或密码错误"))

    fun bindLogin(openid: String, from: String, nickname: String, avatar: String): JsonObject {
        if (openid.isEmpty()) throw BadRequest("0", "授权信息不完整")
        val u = users.firstOrNull { it.openid == openid && it.from == from }
            ?: User(users.size + 1, "", "", openid, from, nickname, avatar).also { users.add(it) }
        return issueToken(u)
    }

    /** Seed object with the fields of its "langs" entry for this language laid over it. */
    fun loc(o: JsonObject, language: Int?): JsonObject {
        val over = o.getAsJsonObject("langs")?.getAsJsonObject(language.toString()) ?: return o
        return o.deepCopy().also { c -> over.entrySet().forEach { c.add(it.key, it.value) } }
    }

    fun exhibit(id: Int?): JsonObject =
        list("exhibits").firstOrNull { it.get("exhibit_id").asInt == id } ?: throw BadRequest("0", "展品不存在")

    fun likeNum(e: JsonObject): Int {
        val id = e.get("exhibit_id").asInt
        return e.get("like_num").asInt + likes.values.count { id in it }
    }

    fun exhibitMap(e: JsonObject, u: User?): JsonObject =
        e.pick("exhibit_id", "exhibit_name", "map_id", "x", "y", "audio", "is_show_map", "map_icon", "list_img", "auto_string")
            .with("like_num" to likeNum(e), "is_liked" to if (likes[u?.uid]?.contains(e.get("exhibit_id").asInt) == true) 1 else 0)

    fun exhibitInfo(id: Int?, language: Int?, u: User?): JsonObject {
        val all = list("exhibits")
        val e = loc(exhibit(id), language)
        val i = all.indexOfFirst { it.get("exhibit_id").asInt == id }
        if (u != null) looked.add(Triple(u.uid, id!!, Date()))
        val rec = JsonArray()
        all.filter { it.get("exhibition_id") == e.get("exhibition_id") && it.get("exhibit_id").asInt != id }
            .forEach { rec.add(loc(it, language).pick("exhibit_id", "exhibit_name", "list_img")) }
        all.filter { it.get("exhibition_id") != e.get("exhibition_id") }.take(maxOf(0, 3 - rec.size()))
            .forEach { rec.add(loc(it, language).pick("exhibit_id", "exhibit_name", "list_img")) }
        return e.pick("exhibit_id", "exhibit_name", "audio", "map_id", "x", "y", "exhibit_attribute", "content_url", "content",
            "first_level", "second_level", "share_url", "exhibition_name", "floor", "exhibit_imgs").with(
            "like_num" to likeNum(e),
            "is_liked" to if (likes[u?.uid]?.contains(id) == true) 1 else 0,
            "is_collection" to if (collects[u?.uid]?.contains(id) == true) 1 else 0,
            "prev_id" to if (i > 0) all[i - 1].get("exhibit_id").asInt else 0,
            "next_id" to if (i < all.size - 1) all[i + 1].get("exhibit_id").asInt else 0,
            "recommand_exhibit" to rec)
    }

    /** type 1 toggles the like, type 2 the collection; answers 1 when now set, 0 when removed. */
    fun doLike(u: User, id: Int?, type: Int?): Int {
        exhibit(id)
        val set = when (type) {
            1 -> likes.getOrPut(u.uid) { mutableSetOf() }
            2 -> collects.getOrPut(u.uid) { mutableSetOf() }
            else -> throw BadRequest("0", "类型错误")
        }
        return if (set.remove(id!!)) 0 else { set.add(id); 1 }
    }

    /** Exhibits whose beacon numbers ('#'-separated) share one with the given numbers. */
    fun exhibitsByBeacon(nums: String): List<JsonObject> {
        val wanted = nums.split('#').filter { it.isNotBlank() }
        return list("exhibits").filter { e -> e.get("auto_string").asString.split('#').any { it in wanted } }
    }

    private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }

    private fun weekday(c: Calendar) = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 // 1 = Monday .. 7 = Sunday

    /** The days on sale: from this week's Monday, for the seeded number of weeks. */
    fun ticketDays(): List<JsonObject> {
        val cfg = seed.getAsJsonObject("tickets")
        val start = 1 - weekday(day(0))
        return (start until start + 7 * cfg.get("weeks").asInt).map { off ->
            val c = day(off)
            val date = DAY.format(c.time)
            val left = quota(date)
            val mark = when {
                off < 0 -> cfg.get("past_mark").asString
                weekday(c) == cfg.get("closed_weekday").asInt -> cfg.get("closed_mark").asString
                else -> ""
            }
            val n = if (mark == "") left else IntArray(3)
            obj("week_str" to "一二三四五六日"[weekday(c) - 1].toString(), "is_today" to if (off == 0) 1 else 0, "mark" to mark,
                "date" to date, "am9_count" to n[0], "am12_count" to n[1], "pm_count" to n[2], "total_count" to n.sum())
        }
    }

    fun quota(date: String): IntArray = quotas.getOrPut(date) {
        seed.getAsJsonObject("tickets").let { intArrayOf(it.get("am9").asInt, it.get("am12").asInt, it.get("pm").asInt) }
    }

    /** Books count places on a day's slot; type 1 personal, 2 team. Answers the reserve number. */
    fun book(u: User, type: Int, date: String, noon: Int?, count: Int, f: Map<String, String>, routers: List<JsonObject>): String {
        if (f["name"].isNullOrBlank() || f["id_card"].isNullOrBlank() || f["phone"].isNullOrBlank())
            throw BadRequest("0", "预约信息不完整")
        val d = ticketDays().firstOrNull { it.get("date").asString == date } ?: throw BadRequest("2", "该日期不可预约")
        if (d.get("mark").asString != "") throw BadRequest("2", "该日期" + d.get("mark").asString)
        if (noon !in 1..3) throw BadRequest("0", "入馆时段错误")
        val left = quota(date)
        if (count < 1 || left[noon!! - 1] < count) throw BadRequest("2", "余票不足")
        left[noon - 1] -= count
        val id = tickets.size + 1
        val number = (if (type == 1) "GR" else "TD") + date.replace("-", "") + String.format("%04d", id)
        val team = obj("depart_attribute" to (f["depart_attribute"] ?: ""), "travel_from" to (f["travel_from"] ?: ""),
            "travel_type" to (f["travel_type"] ?: ""))
        tickets.add(obj("sign_id" to id.toString(), "enter_date" to date, "name" to f["name"], "id_card" to f["id_card"],
            "noon" to NOONS[noon - 1], "children" to (f["children"] ?: "0"), "type" to type, "status" to "1",
            "phone" to f["phone"], "travel_name" to (f["travel_name"] ?: ""), "reserve_number" to number,
            "team_count" to (f["team_count"] ?: count.toString()), "created_at" to TIME.format(Date()),
            "button_text" to "预约成功", "main_ticket_sign" to id.toString(), "team_info" to team,
            "routers" to JsonArray().also { a -> routers.forEach { a.add(it) } },
            "uid" to u.uid, "noon_id" to noon, "count" to count))
        return number
    }

    fun cancelTicket(u: User, signId: String?) {
        val t = tickets.firstOrNull { it.get("sign_id").asString == signId && it.get("uid").asInt == u.uid }
            ?: throw BadRequest("0", "预约不存在")
        if (t.get("status").asString != "1") throw BadRequest("0", "该预约已取消")
        quota(t.get("enter_date").asString)[t.get("noon_id").asInt - 1] += t.get("count").asInt
        t.addProperty("status", "0")
        t.addProperty("button_text", "已取消")
    }

    fun signStatus(a: JsonObject): String = when {
        a.get("history").asInt == 1 -> "已结束"
        reserves.count { it.get("activity_id").asInt == a.get("activity_id").asInt && it.get("status").asString == "取消预约" } >=
            a.get("quota").asInt -> "报名已满"
        else -> "可报名"
    }

    /** Signs a user up for an activity, as the activity's web page does. Answers the sign id. */
    fun reserve(u: User, activityId: Int, name: String, phone: String, idCard: String, sex: String = "1",
                followAdult: String = "0"): Int {
        val a = list("activities").firstOrNull { it.get("activity_id").asInt == activityId } ?: throw BadRequest("0", "活动不存在")
        if (signStatus(a) != "可报名") throw BadRequest("2", signStatus(a))
        val id = reserves.size + 1
        reserves.add(obj("sign_id" to id, "name" to name, "activity_id" to activityId, "sex" to sex, "phone" to phone,
            "id_card" to idCard, "status" to "取消预约", "created_at" to TIME.format(Date()), "title" to a.get("title").asString,
            "follow_adult" to followAdult, "uid" to u.uid))
        return id
    }

    fun cancelReserve(u: User, signId: String?) {
        val r = reserves.firstOrNull { it.get("sign_id").asString == signId && it.get("uid").asInt == u.uid }
            ?: throw BadRequest("0", "预约不存在")
        if (r.get("status").asString != "取消预约") throw BadRequest("0", "该预约已取消")
        r.addProperty("status", "已取消")
    }

    fun userInfo(u: User): JsonObject = obj("uid" to u.uid, "phone" to u.email, "nickname" to u.nickname, "avatar" to u.avatar,
        "sex" to u.sex, "province" to u.province, "birthday" to u.birthday,
        "reserve" to tickets.count { it.get("uid").asInt == u.uid && it.get("status").asString == "1" } +
            reserves.count { it.get("uid").asInt == u.uid && it.get("status").asString == "取消预约" },
        "collection" to (collects[u.uid]?.size ?: 0), "sys_message" to seed.getAsJsonArray("notices").size())

    /** The visit trace grouped by day, newest first. */
    fun trace(u: User, language: Int?): List<JsonObject> =
        looked.filter { it.first == u.uid }.reversed().groupBy { DAY.format(it.third) }.map { (date, seen) ->
            val c = Calendar.getInstance().apply { time = seen[0].third }
            obj("date" to date, "title" to "星期" + "一二三四五六日"[weekday(c) - 1], "list" to JsonArray().also { a ->
                seen.forEach { (_, id, time) ->
                    val e = loc(exhibit(id), language)
                    a.add(e.pick("exhibit_name", "exhibition_id", "exhibition_name", "floor").with(
                        "datetime" to SimpleDateFormat("HH:mm", Locale.US).format(time), "exhibit_id" to id,
                        "exhibit_img" to e.get("list_img").asString))
                }
            })
        }

    fun newDevice(): String {
        val no = String.format("MG%08d", devices.size + 1)
        devices.add(no)
        return no
    }

    companion object {
        val NOONS = listOf("09:00—11:30", "12:30—14:00", "14:00—16:00")
        val DAY = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val TIME = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        fun fromResource(): MuseumStore = MuseumStore(JsonParser.parseReader(
            MuseumStore::class.java.getResourceAsStream("/museum-seed.json")!!.reader(Charsets.UTF_8)).asJsonObject)
    }
}

private val gson = Gson()

fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().with(*kv)

fun JsonObject.with(vararg kv: Pair<String, Any?>): JsonObject {
    kv.forEach { (k, v) -> add(k, v as? JsonElement ?: gson.toJsonTree(v)) }
    return this
}

fun JsonObject.pick(vararg keys: String): JsonObject = JsonObject().also { o -> keys.forEach { k -> get(k)?.let { o.add(k, it) } } }

/** The HTTP side: run with start() on 127.0.0.1; the app's base URL is what start() answers. */
class MuseumServer(var store: MuseumStore = MuseumStore.fromResource()) {
    private val server = MockWebServer()
    val outbox get() = store.outbox
    /** Every request received, in order. */
    val requests = mutableListOf<RecordedRequest>()

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(store) {
                requests.add(request)
                val body = try {
                    reply("1", "成功", answer(Req(request)))
                } catch (e: BadRequest) {
                    reply(e.status, e.message, null)
                }
                MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/api/"
    }

    fun shutdown() = server.shutdown()

    /** Starts again from the seed, keeping the server running. */
    fun reset() {
        synchronized(store) { store = MuseumStore(store.seed); requests.clear() }
    }

    private fun reply(status: String, msg: String?, data: Any?): String =
        gson.toJson(obj("status" to status, "msg" to (msg ?: ""), "data" to data))

    /** Query and form fields together, plus the raw body and the multipart avatar. */
    private class Req(val r: RecordedRequest) {
        val bytes: ByteArray = r.body.clone().readByteArray() // a copy: requests keeps the body for tests
        val type = r.getHeader("Content-Type") ?: ""
        val form: Map<String, String> = if (!type.startsWith("application/x-www-form-urlencoded")) emptyMap() else
            String(bytes, Charsets.UTF_8).split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
        val json: JsonObject? = if (type.startsWith("application/json")) JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject else null
        val path = r.requestUrl!!.encodedPath().removePrefix("/api/")

        operator fun get(name: String): String? = r.requestUrl!!.queryParameter(name) ?: form[name] ?: json?.get(name)?.asString
        fun int(name: String): Int? = get(name)?.toIntOrNull()
        fun str(name: String): String = get(name) ?: ""

        /** The bytes of the multipart part with this name. */
        fun part(name: String): ByteArray? {
            val boundary = "--" + type.substringAfter("boundary=").trim('"')
            val text = String(bytes, Charsets.ISO_8859_1)
            return text.split(boundary).firstOrNull { it.contains("name=\"$name\"") }?.let {
                it.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            }
        }
    }

    private fun page(items: List<Any>, page: Int?, size: Int?): List<Any> =
        items.drop((page ?: 0).coerceAtLeast(0) * (size ?: items.size)).take(size ?: items.size)

    private fun answer(q: Req): Any? {
        val s = store
        val lang = q.int("language")
        val user = s.user(q["api_token"])
        fun me() = user ?: throw BadRequest("405", "登录已过期，请重新登录")
        fun locs(key: String) = s.list(key).map { s.loc(it, lang) }
        return when (q.path) {
            "privacy" -> s.seed.get("privacy")
            "service/ticket_need_to_know" -> s.seed.get("ticket_notice")
            "get_learn_content_url" -> s.seed.get("learn_content_url")
            "pw_intrance" -> s.seed.get("pw_intrance")
            "send_vcode" -> { s.sendCode(q.str("email"), q.int("type") ?: 0); "验证码已发送至邮箱" }
            "users/register" -> s.register(q.str("email"), q.str("password"), q.str("smscode"))
            "users/login" -> s.login(q.str("email"), q.str("password"))
            "users/register_bind" -> s.bindLogin(q.str("openid"), q.str("b_from"), q.str("b_nickname"), q.str("b_avatar"))
            "users/info" -> s.userInfo(me())
            "users/nickname" -> me().apply { nickname = q.str("nickname").ifBlank { throw BadRequest("0", "昵称不能为空") } }.nickname
            "users/sex" -> me().apply { sex = q.int("sex")?.takeIf { it in 1..2 } ?: throw BadRequest("0", "性别错误") }.sex.toString()
            "users/birthday" -> me().apply { birthday = q.str("birthday") }.birthday
            "users/province" -> me().apply { province = q.str("province") }.province
            "users/avatar" -> {
                val u = me()
                val img = q.part("avatar") ?: throw BadRequest("0", "未收到头像")
                "/uploads/avatar/${u.uid}-${s.avatars.size + 1}.png".also { s.avatars[it] = img; u.avatar = it }
            }
            "users/my_collects" -> (s.collects[me().uid] ?: emptySet<Int>()).map { id ->
                val e = s.loc(s.exhibit(id), lang)
                e.pick("exhibit_id", "exhibit_name", "list_img").with("like_num" to s.likeNum(e).toString(),
                    "is_liked" to if (s.likes[user!!.uid]?.contains(id) == true) "1" else "0")
            }
            "users/my_looked" -> s.trace(me(), lang)
            "suggestion" -> {
                val u = me()
                if (q.str("content").isBlank()) throw BadRequest("0", "留言内容不能为空")
                s.suggestions.add(obj("uid" to u.uid, "phone_mail" to q.str("phone_mail"), "content" to q.str("content")))
                "留言成功"
            }
            "sys_notice_list" -> s.seed.get("notices")
            "request_deviceno" -> s.newDevice()
            "bind_deviceno" -> {
                val device = q.str("device_id")
                if (device !in s.devices || q.str("client_id").isBlank()) throw BadRequest("0", "设备号无效")
                s.bindings[device] = q.str("client_id")
                emptyList<Any>()
            }
            "positions" -> {
                val num = q.int("auto_num") ?: throw BadRequest("0", "定位点错误")
                s.positions.add(obj("deviceno" to q.str("deviceno"), "language" to lang, "auto_num" to num, "api_token" to q.str("api_token")))
                if (user != null) s.exhibitsByBeacon(num.toString()).forEach { s.looked.add(Triple(user.uid, it.get("exhibit_id").asInt, Date())) }
                ""
            }
            "map_list" -> s.seed.get("floors")
            "map_exhibit" -> locs("exhibits").filter { it.get("map_id").asInt == q.int("map_id") }.map { s.exhibitMap(it, user) }
            "get_map_id_by_autonum" -> {
                val e = s.exhibitsByBeacon(q.str("autonum")).firstOrNull() ?: throw BadRequest("0", "未找到该定位点")
                s.list("floors").first { it.get("map_id") == e.get("map_id") }
            }
            "map_near_exhibit" -> s.exhibitsByBeacon(q.str("autonum_str")).map { s.loc(it, lang) }.map {
                it.pick("exhibit_id", "exhibit_name", "exhibition_name", "floor").with("exhibit_list_img" to it.get("list_img"))
            }
            "exhibit_search" -> {
                val key = q.str("keyword").trim()
                if (key.isEmpty()) throw BadRequest("0", "请输入关键字")
                locs("exhibits").filter { it.get("exhibit_name").asString.contains(key, true) }
                    .map { it.pick("exhibit_id", "exhibit_name", "exhibit_attribute").with("exhibit_list_img" to it.get("list_img")) }
            }
            "exhibit_info" -> s.exhibitInfo(q.int("exhibit_id"), lang, user)
            "do_like" -> s.doLike(me(), q.int("exhibit_id"), q.int("type"))
            "approad/index" -> s.list("routes").map { it.pick("road_id", "title") }
            "approad/road_info" -> {
                val r = s.list("routes").firstOrNull { it.get("road_id").asInt == q.int("road_id") } ?: throw BadRequest("0", "路线不存在")
                r.pick("road_id", "map").with("exhibit_list" to r.getAsJsonArray("exhibit_ids").map { s.exhibitMap(s.exhibit(it.asInt), user) })
            }
            "fake_exhibit_for_index" -> {
                val all = locs("collection")
                obj("index_exhibit" to all.filter { it.get("top").asInt == 1 }.map { it.pick("fake_exhibit_id", "list_img") },
                    "list" to all.map { it.pick("fake_exhibit_id", "exhibit_name", "list_img", "exhibit_attribute") })
            }
            "all_exhibit_types" -> s.seed.get("exhibit_types")
            "fake_exhibit_list" -> obj("list" to locs("collection").filter {
                it.get("first_level_id").asInt == q.int("first_level") &&
                    (q.int("second_level") ?: 0).let { l -> l == 0 || it.get("second_level_id").asInt == l }
            }.map { it.pick("fake_exhibit_id", "exhibit_name", "list_img") }.drop(q.int("skip") ?: 0).take(q.int("take") ?: 1000))
            "fake_exhibit_detail" -> {
                val g = locs("collection").firstOrNull { it.get("fake_exhibit_id").asInt == q.int("fake_exhibit_id") }
                    ?: throw BadRequest("0", "藏品不存在")
                val types = s.list("exhibit_types")
                fun title(id: Int) = (types + types.flatMap { t -> t.getAsJsonArray("sub_levels").map { it.asJsonObject } })
                    .first { it.get("level_id").asInt == id }.get("title")
                g.pick("exhibit_name", "audio", "exhibit_attribute", "content", "share_url", "exhibition_name", "floor", "exhibit_imgs").with(
                    "exhibit_id" to g.get("fake_exhibit_id"), "map_id" to 0, "x" to 0, "y" to 0, "content_url" to "", "like_num" to 0,
                    "first_level" to title(g.get("first_level_id").asInt), "second_level" to title(g.get("second_level_id").asInt),
                    "is_liked" to 0, "is_collection" to 0, "prev_id" to 0, "next_id" to 0, "recommand_exhibit" to JsonArray())
            }
            "wenchuang/index" -> {
                val all = locs("wenchuang")
                obj("wenchuang_count" to all.size, "top_wenchuang_list" to all.filter { it.get("top").asInt == 1 }, "wenchuang_list" to all)
            }
            "wenchuang/wenchuang_detail" -> s.list("wenchuang").firstOrNull { it.get("wenchuang_id").asString == q["wenchuang_id"] }
                ?: throw BadRequest("0", "文创不存在")
            "exhibition_list_for_app" -> locs("exhibitions").filter { it.get("type").asString == q["type"] }
            "focus_exhibition" -> {
                val f = s.seed.getAsJsonObject("focus")
                val shows = locs("exhibitions")
                val e = shows.first { it.get("exhibition_id") == f.get("exhibition_id") }
                val a = s.list("activities").first { it.get("activity_id") == f.get("activity_id") }
                obj("exhibition" to e.pick("exhibition_id", "list_img", "start_time", "end_time", "exhibition_url")
                    .with("title" to e.get("exhibition_name"), "address" to e.get("exhibition_address")),
                    "activity" to a.pick("preview", "title", "activity_id", "sign_time", "url").with("sign_status" to s.signStatus(a)),
                    "top_exhibition" to f.getAsJsonArray("top_exhibition_ids").map { id ->
                        shows.first { it.get("exhibition_id") == id }.pick("exhibition_id", "list_img", "exhibition_url")
                            .with("title" to shows.first { it.get("exhibition_id") == id }.get("exhibition_name"))
                    })
            }
            "bhjt_list" -> s.seed.get("lectures")
            "video_list" -> page(s.list("videos").filter { it.get("type").asString == q["type"] }, q.int("page"), q.int("size"))
            "act/classroom_list" -> page(s.list("classrooms").filter {
                it.get("type").asString == q["type"] && (q.int("status") ?: 0).let { st -> st == 0 || it.get("status").asInt == st }
            }, q.int("page"), q.int("size"))
            "question/question_list" -> locs("questionnaires")
            "service/activity_type_list" -> s.seed.get("activity_types")
            "service/activity_list", "service/history_list" -> page(s.list("activities").filter {
                it.get("history").asInt == (if (q.path == "service/history_list") 1 else 0) &&
                    (q.str("type") == "" || it.get("type").asString == q["type"])
            }.map { it.pick("activity_id", "type", "title", "preview", "sign_time", "url").with("sign_status" to s.signStatus(it)) },
                q.int("page"), q.int("size"))
            "service/my_reserve" -> me().let { u -> page(s.reserves.filter { it.get("uid").asInt == u.uid }.reversed(), q.int("page"), q.int("size")) }
            "service/cancel_reserve" -> { s.cancelReserve(me(), q["sign_id"]); "取消成功" }
            "service/remain_tickets" -> s.ticketDays()
            "service/ticket_person" -> {
                val u = me()
                if (q.json != null) {
                    val people = q.json.getAsJsonArray("routers")?.map { it.asJsonObject } ?: emptyList()
                    val lead = people.firstOrNull() ?: throw BadRequest("0", "预约信息不完整")
                    s.book(u, 1, q.str("enter_date"), q.int("noon"), people.size,
                        mapOf("name" to lead.get("name").asString, "id_card" to lead.get("id_card").asString, "phone" to q.str("phone")),
                        people.drop(1).map { it.pick("name", "id_card") })
                } else {
                    s.book(u, 1, q.str("enter_date"), q.int("noon"), 1 + (q.int("children") ?: 0), q.form, emptyList())
                }
            }
            "service/ticket_team" -> s.book(me(), 2, q.str("enter_date"), q.int("noon"), q.int("team_count") ?: 0, q.form, emptyList())
            "service/my_ticket" -> me().let { u ->
                page(s.tickets.filter { it.get("uid").asInt == u.uid && it.get("type").asInt == q.int("type") }.reversed(), q.int("page"), q.int("size"))
            }
            "service/cancel_ticket" -> { s.cancelTicket(me(), q["sign_id"]); "取消成功" }
            else -> throw BadRequest("404", "接口不存在: " + q.path)
        }
    }
}
