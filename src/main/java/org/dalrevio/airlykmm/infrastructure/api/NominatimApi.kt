/*
 * Reverse-geocodes a coordinate: one GET to a fixed reverse endpoint through the injected Ktor
 * client, with the JSON body decoded into NominatimAddress.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import org.dalrevio.airlykmm.infrastructure.model.NominatimAddress
import org.dalrevio.domain.model.DalrevioLatLng

class NominatimApi(
    private val httpClient: HttpClient,
) {

    /**
     * Zoom is forwarded unchanged, with no range check. There is no error handling here, so
     * request and body-decoding failures reach the caller.
     */
    suspend fun getAddress(lnt: DalrevioLatLng, zoom: Int): NominatimAddress {
        val response = httpClient.get(
            urlString = "https://nominatim.example/reverse",
            block = {
                parameter("format", "jsonv2")
                parameter("lat", lnt.latitude)
                parameter("lon", lnt.longitude)
                parameter("addressdetails", 1)
                parameter("zoom", zoom)
            }
        )

        return response.body()
    }
}
