// Stub server: shifts (the open shift schedules and each driver's reserved shifts), past deliveries,
// bonuses and the Stripe Express link. Seed in seed/shift.json, where "day" counts from
// StubServer.today (0 is today); the answers carry the dates and times the app's models read
// (yyyy-MM-dd, kk:mm:ss, ISO instants for deliveries).
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

fun shiftRoutes(server: StubServer) {
    server.route("GET", "shift") { request ->
        val week = Shifts.week(request.query["weekStarting"]) ?: return@route StubServer.error(400, "validation_week_starting")
        val driver = request.driver!!
        StubServer.ok(driver.array("shifts").filter { Shifts.dateOf(it) in week }
            .sortedBy { Shifts.dateOf(it) }.map { Shifts.shiftJson(it, driver) })
    }
    server.route("GET", "shift-schedule") { request ->
        val week = Shifts.week(request.query["weekStarting"]) ?: return@route StubServer.error(400, "validation_week_starting")
        val driver = request.driver!!
        StubServer.ok(week.map { date ->
            val day = StubServer.mapper.createObjectNode().put("date", date.toString()).put("day", Shifts.dayName(date))
            val shifts = day.putArray("shifts")
            // "open": the schedules with a place left (the driver's own reservations included).
            Shifts.schedulesOn(date).map { Shifts.scheduleJson(it, date, driver) }
                .filter { request.query["type"] != "open" || !it.path("isFull").booleanValue() || it.path("isReserved").booleanValue() }
                .forEach { shifts.add(it) }
            day
        })
    }
    server.route("POST", "shift") { request ->
        val body = request.json()
        val driver = request.driver!!
        val date = Shifts.parseDate(body.path("date").asText("")) ?: return@route StubServer.error(400, "validation_date")
        val schedule = body.path("shiftScheduleId").asText("").toIntOrNull()?.let { Shifts.schedule(it) }
            ?: return@route StubServer.error(400, "validation_schedule")
        val scheduleId = schedule.path("id").intValue()
        when {
            date < StubServer.today -> StubServer.error(400, "validation_date")
            date > Shifts.lastBookableDate() -> StubServer.error(400, "max_date_exceeded")
            !Shifts.runsOn(schedule, date) -> StubServer.error(400, "date_schedule_mismatch")
            Shifts.reservation(driver, scheduleId, date) != null -> StubServer.error(400, "already_reserved")
            Shifts.placesTaken(scheduleId, date) >= schedule.path("capacity").intValue() -> StubServer.error(400, "shift_full")
            else -> {
                val shift = driver.array("shifts").addObject().put("id", Shifts.nextShiftId())
                    .put("shiftScheduleId", scheduleId).put("date", date.toString()).put("status", "OFFSHIFT")
                StubServer.ok(Shifts.shiftJson(shift, driver))
            }
        }
    }
    server.route("DELETE", "shift/{id}") { request ->
        val driver = request.driver!!
        val shifts = driver.array("shifts")
        val index = shifts.indexOfFirst { it.path("id").asText() == request.params["id"] }
        if (index < 0) return@route StubServer.error(404, "does_not_exist")
        val shift = shifts[index]
        if (Shifts.dateOf(shift) < StubServer.today) return@route StubServer.error(400, "validation_date")
        val answer = Shifts.shiftJson(shift, driver)
        shifts.remove(index)
        StubServer.ok(answer)
    }
    server.route("GET", "delivery") { request ->
        val limit = request.query["limit"]?.toIntOrNull() ?: 20
        val page = request.query["page"]?.toIntOrNull() ?: 1
        StubServer.ok(request.driver!!.array("deliveries").map { Shifts.deliveryJson(it) }
            .sortedByDescending { it.path("createdAt").asText() }
            .drop((page - 1).coerceAtLeast(0) * limit).take(limit))
    }
    server.route("GET", "bonus") { request ->
        val week = Shifts.week(request.query["weekStarting"]) ?: return@route StubServer.error(400, "validation_week_starting")
        val driver = request.driver!!
        StubServer.ok(driver.array("bonuses").filter { Shifts.dateOf(it.path("shift")) in week }.map { bonus ->
            (bonus.deepCopy() as ObjectNode).also { it.set<JsonNode>("shift", Shifts.shiftJson(bonus.path("shift"), driver)) }
        })
    }
    server.route("GET", "driver-stripe/express-link") { request ->
        val link = request.driver!!.path("stripeLink").textValue() ?: return@route StubServer.error(404, "does_not_exist")
        StubServer.ok(StubServer.mapper.createObjectNode().put("link", link))
    }
}

object Shifts {
    private val ZONE: ZoneId = ZoneId.of("Pacific/Auckland")
    private val INSTANT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX")

    fun schedules(): ArrayNode = StubServer.state.array("shiftSchedules")

    fun schedule(id: Int): ObjectNode? = schedules().firstOrNull { it.path("id").intValue() == id } as? ObjectNode

    fun dayName(date: LocalDate): String = date.dayOfWeek.name.lowercase(Locale.US)

    fun runsOn(schedule: JsonNode, date: LocalDate): Boolean = schedule.path("days").any { it.asText() == dayName(date) }

    fun schedulesOn(date: LocalDate): List<JsonNode> = schedules().filter { runsOn(it, date) }

    fun parseDate(text: String?): LocalDate? = try {
        text?.let { LocalDate.parse(it) }
    } catch (e: Exception) {
        null
    }

    /** The seven dates of the week starting on [weekStarting], or null when it is no Monday. */
    fun week(weekStarting: String?): List<LocalDate>? =
        parseDate(weekStarting)?.takeIf { it.dayOfWeek == DayOfWeek.MONDAY }?.let { monday -> (0L..6L).map { monday.plusDays(it) } }

    /** Reservations are open for this week and the next three. */
    fun lastBookableDate(): LocalDate =
        StubServer.today.with(DayOfWeek.MONDAY).plusWeeks(4).minusDays(1)

    /** A shift's date: "date", else "day" days from today. */
    fun dateOf(shift: JsonNode): LocalDate =
        parseDate(shift.path("date").textValue()) ?: StubServer.today.plusDays(shift.path("day").asLong())

    fun reservation(driver: JsonNode, scheduleId: Int, date: LocalDate): JsonNode? =
        driver.path("shifts").firstOrNull { it.path("shiftScheduleId").intValue() == scheduleId && dateOf(it) == date }

    /** Places taken in a schedule on a date: every driver's reservations and the other drivers' in "shiftPlacesTaken". */
    fun placesTaken(scheduleId: Int, date: LocalDate): Int =
        StubServer.state.path("drivers").count { driver -> reservation(driver, scheduleId, date) != null } +
            StubServer.state.array("shiftPlacesTaken").filter { it.path("shiftScheduleId").intValue() == scheduleId && dateOf(it) == date }
                .sumOf { it.path("count").asInt(1) }

    /** Another driver (one with no account here) takes a place in a schedule. */
    fun takePlace(scheduleId: Int, date: LocalDate) = synchronized(StubServer) {
        StubServer.state.array("shiftPlacesTaken").addObject().put("shiftScheduleId", scheduleId).put("date", date.toString())
        Unit
    }

    /** The driver cancels a shift elsewhere (on another device). */
    fun cancel(uid: String, shiftId: Int) = synchronized(StubServer) {
        val shifts = StubServer.driver(uid)!!.array("shifts")
        (shifts.size() - 1 downTo 0).filter { shifts[it].path("id").intValue() == shiftId }.forEach { shifts.remove(it) }
    }

    fun nextShiftId(): Int =
        (StubServer.state.path("drivers").flatMap { it.path("shifts") }.maxOfOrNull { it.path("id").intValue() } ?: 500) + 1

    /** The app's ShiftSchedule for a date: id, day, date, times, capacity, notes, bonus, isFull, isReserved. */
    fun scheduleJson(schedule: JsonNode, date: LocalDate, driver: JsonNode): ObjectNode {
        val id = schedule.path("id").intValue()
        val json = (schedule.deepCopy() as ObjectNode).put("day", dayName(date)).put("date", date.toString())
        json.remove("days")
        return json.put("isFull", placesTaken(id, date) >= schedule.path("capacity").intValue())
            .put("isReserved", reservation(driver, id, date) != null)
    }

    /** The app's Shift for a driver's shift record: id, date, shiftSchedule, status, notes, bonus. */
    fun shiftJson(shift: JsonNode, driver: JsonNode): ObjectNode {
        val date = dateOf(shift)
        val json = StubServer.mapper.createObjectNode().put("id", shift.path("id").intValue()).put("date", date.toString())
            .put("status", shift.path("status").asText("OFFSHIFT"))
        schedule(shift.path("shiftScheduleId").intValue())?.let { schedule ->
            val scheduleJson = scheduleJson(schedule, date, driver)
            json.set<JsonNode>("shiftSchedule", scheduleJson)
            scheduleJson.get("notes")?.let { json.set<JsonNode>("notes", it) }
            scheduleJson.get("bonus")?.let { json.set<JsonNode>("bonus", it) }
        }
        shift.get("notes")?.let { json.set<JsonNode>("notes", it) }
        return json
    }

    /** Today's reserved shift of the driver (the one to clock in to), or null. */
    fun currentShift(driver: ObjectNode): ObjectNode? =
        driver.array("shifts").firstOrNull { dateOf(it) == StubServer.today } as? ObjectNode

    /**
     * The app's Delivery: a seed record's "day" and "time" (Auckland) make createdAt, "pickedUpAfter" and
     * "deliveredAfter" (minutes) pickedUpAt and deliveredAt; records with their own dates pass as they are.
     */
    fun deliveryJson(delivery: JsonNode): ObjectNode {
        val json = delivery.deepCopy() as ObjectNode
        if (delivery.has("day")) {
            val created = ZonedDateTime.of(StubServer.today.plusDays(delivery.path("day").asLong()),
                LocalTime.parse(delivery.path("time").asText("12:00")), ZONE)
            json.put("createdAt", instant(created))
            delivery.get("pickedUpAfter")?.let { json.put("pickedUpAt", instant(created.plusMinutes(it.asLong()))) }
            delivery.get("deliveredAfter")?.let { json.put("deliveredAt", instant(created.plusMinutes(it.asLong()))) }
            (json.get("order") as? ObjectNode)?.put("createdAt", created.toEpochSecond())
            listOf("day", "time", "pickedUpAfter", "deliveredAfter").forEach { json.remove(it) }
        }
        return json
    }

    private fun instant(time: ZonedDateTime): String = INSTANT.format(time.withZoneSameInstant(ZoneOffset.UTC))
}
