package com.home.horoscope.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;

/**
 * GET /api/horoscope/personalyear?day=14&month=3[&year=2025] (HoroscopeApi.getPersonalYear): the
 * personal year of a birthday in {@code year} (default: the server's current year), as
 * {"personalYearNumber", "consideredYear", "dbReport": {"reports": [...]}} with the texts of that
 * number from personal_year.json. The number is the digit sum of month, day and year, summed again
 * until one digit is left (14 March 2025: 3 + 1 + 4 + 2 + 0 + 2 + 5 = 17, 1 + 7 = 8). A missing or
 * impossible date is a bad request.
 */
final class PersonalYearHandler implements StubServer.Handler {
    private final JsonArray numbers;

    PersonalYearHandler(JsonArray numbers) {
        this.numbers = numbers;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int day = request.intParam("day", 0);
        int month = request.intParam("month", 0);
        int year = request.intParam("year", LocalDate.now().getYear());
        if (month < 1 || month > 12 || day < 1 || day > LocalDate.of(2000, month, 1).lengthOfMonth()) {
            throw new IllegalArgumentException("no such birthday: day " + day + " of month " + month);
        }
        int number = personalYear(day, month, year);
        JsonArray reports = null;
        for (JsonElement element : numbers) {
            if (element.getAsJsonObject().get("number").getAsInt() == number) reports = element.getAsJsonObject().getAsJsonArray("reports");
        }
        if (reports == null) throw new IllegalStateException("personal_year.json has no number " + number);
        JsonObject report = new JsonObject();
        report.add("reports", reports);
        JsonObject body = new JsonObject();
        body.addProperty("personalYearNumber", number);
        body.addProperty("consideredYear", year);
        body.add("dbReport", report);
        return StubServer.Reply.json(body);
    }

    static int personalYear(int day, int month, int year) {
        int sum = digitSum(day) + digitSum(month) + digitSum(year);
        while (sum > 9) sum = digitSum(sum);
        return sum;
    }

    private static int digitSum(int n) {
        int sum = 0;
        for (; n > 0; n /= 10) sum += n % 10;
        return sum;
    }
}
