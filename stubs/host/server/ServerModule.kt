// Host side: hands the program's Koin graph the server replacement as its HttpClientEngine, so the
// program's own Ktor clients (networkModule) talk to DalrevioServer. Load it after platformModule():
// its HttpClientEngine single overrides the Android engine.
package server

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.mock.MockEngine
import org.koin.dsl.module

fun serverModule(server: DalrevioServer = DalrevioServer()) = module {
    single<HttpClientEngine> { MockEngine { request -> server.handle(this, request) } }
}
