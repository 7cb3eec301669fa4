// Data set of the server replacement (see DalrevioServer.kt): a few cities and installations with
// their addresses and hourly PM2.5 values, and a few community reports.
package server

class City(val id: String, val name: String, val country: String, val countryCode: String, val lat: Double, val lng: Double)

/**
 * [pm25]: 30 hourly values, oldest first: 24 past hours, the current hour, then 5 forecast hours.
 * PM10 is PM2.5 times [pm10Ratio]; [no2] µg/m³ at every hour. Weather: °C, %, hPa, m/s.
 */
class Station(
    val id: Int, val cityId: String, val lat: Double, val lng: Double, val street: String, val number: String,
    val dalrevio: Boolean, val sponsor: String?, pm25: String, val pm10Ratio: Double, val no2: Double,
    val temperature: Double, val humidity: Double, val pressure: Double, val wind: Double,
) {
    val pm25 = pm25.trim().split(Regex("\\s+")).map(String::toDouble)
    val windKmh get() = wind * 3.6
}

class Report(val lat: Double, val lng: Double, val rating: String, val source: String, val minutesAgo: Long)

object DataSet {
    val cities = listOf(
        City("krakow", "Kraków", "Poland", "PL", 50.0614, 19.9366),
        City("warszawa", "Warszawa", "Poland", "PL", 52.2297, 21.0122),
        City("gdansk", "Gdańsk", "Poland", "PL", 54.3520, 18.6466),
        City("berlin", "Berlin", "Germany", "DE", 52.5200, 13.4050),
    )

    val stations = listOf(
        Station(101, "krakow", 50.0619, 19.9368, "Rynek Główny", "12", true, "Fundacja Czyste Niebo",
            "38 41 45 52 58 61 57 49 44 40 37 35 33 31 30 32 36 41 47 53 56 54 50 46 44 42 40 37 35 33", 1.5, 80.0, 3.4, 81.0, 1019.0, 2.1),
        Station(102, "krakow", 50.0770, 19.9740, "Aleja Pokoju", "7", false, null,
            "55 60 66 71 75 72 68 63 59 55 51 49 47 46 48 52 58 64 70 74 71 69 65 62 60 57 55 52 50 48", 1.4, 60.0, 2.9, 84.0, 1018.0, 1.6),
        Station(201, "warszawa", 52.2319, 21.0067, "Marszałkowska", "104", true, null,
            "18 17 16 16 15 15 14 14 13 13 14 15 16 18 19 21 22 21 20 19 18 17 17 16 16 15 15 14 14 13", 1.3, 20.0, 5.1, 72.0, 1016.0, 3.4),
        Station(301, "gdansk", 54.3490, 18.6530, "Długa", "45", true, null,
            "8 8 7 7 6 6 6 7 7 8 9 9 10 10 9 9 8 8 7 7 7 6 6 6 5 5 5 6 6 6", 1.6, 8.0, 6.3, 88.0, 1012.0, 6.8),
        Station(401, "berlin", 52.5163, 13.3777, "Pariser Platz", "1", true, null,
            "12 12 13 13 14 14 15 15 14 14 13 13 12 12 11 11 12 12 13 13 14 14 13 13 12 12 11 11 10 10", 1.4, 15.0, 7.2, 69.0, 1014.0, 4.0),
    )

    val reports = listOf(
        Report(50.0625, 19.9375, "POLLUTED", "HOME_HEATING", 30),
        Report(50.0600, 19.9350, "POLLUTED", "ROAD_TRAFFIC", 240),
        Report(50.0640, 19.9390, "MODERATE", "OTHER", 600),
    )
}
