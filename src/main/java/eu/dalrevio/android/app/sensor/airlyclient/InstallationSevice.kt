/*
 * Retrofit interface for looking up installations, either nearest to a point or by id, each
 * returned as an RxJava Observable.
 */
package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.Installation
import retrofit2.http.GET as HttpGet
import retrofit2.http.Path as PathParam
import retrofit2.http.Query as QueryParam
import io.reactivex.Observable as EventStream

interface InstallationSevice {

  @HttpGet("/v2/installations/nearest")
  fun getNearestInstallations(
    @QueryParam("lat") lat: String,
    @QueryParam("lng") lng: String,
    @QueryParam("maxDistanceKM") maxDistanceKM: Int,
    @QueryParam("maxResults") maxResults: Int
  ): EventStream<List<Installation>>

  @HttpGet("/v2/installations/{installationId}")
  fun getInstallationById(@PathParam("installationId") id: String): EventStream<Installation>
}
