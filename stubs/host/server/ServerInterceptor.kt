// Host side: an OkHttp interceptor that answers every request from the server replacement, for the
// libraries that fetch with their own OkHttp client rather than the program's Ktor clients.
package server

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.readBytes
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class ServerInterceptor(server: DalrevioServer) : Interceptor {
    private val client = HttpClient(MockEngine { server.handle(this, it) }) { expectSuccess = false }

    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        val request = chain.request()
        val answer = client.request(request.url().toString()) {
            method = HttpMethod.parse(request.method())
            request.body()?.let { body -> setBody(Buffer().also(body::writeTo).readByteArray()) }
        }
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
            .code(answer.status.value).message(answer.status.description)
            .body(ResponseBody.create(answer.contentType()?.let { MediaType.parse(it.toString()) }, answer.readBytes()))
            .build()
    }
}
