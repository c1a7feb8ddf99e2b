package app.horoscope

import androidx.test.core.app.ApplicationProvider
import com.belmerix.launcher3.app.HttpClientInitializer
import com.home.horoscope.stubserver.StubServer
import com.home.horoscope.stubserver.StubServerRule
import org.junit.Rule
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ApiClientProviderTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    @get:Rule val stubServer = StubServerRule()
    private val server get() = stubServer.server

    @Test fun articlePagesComeFromTheStubServer() = runBlocking {
        val api = ApiClientProvider.getAdServerApi(context)
        val first = api.fetchArticles(1, false, null, "test")!!
        val next = api.fetchArticles(16, false, null, "test")!!
        assertEquals(40, first.total)
        assertNotEquals(first.articles[0].id, next.articles[0].id)
        assertEquals(first.articles[15], next.articles[0]) // page is the position of the first article
        val aries = api.fetchArticles(1, false, "aries", "test")!!
        assertTrue(aries.total in 1..39 && aries.articles.all { "aries" in "${it.title} ${it.summary}".lowercase() })
    }

    @Test fun serverErrorAndMissingServerReachTheCallerAsExceptions() = runBlocking {
        val api = ApiClientProvider.getAdServerApi(context)
        server.handle("/api/articles") { StubServer.Reply.error(500, "down") }
        val error = runCatching { api.fetchArticles(1, false, null, "test") }.exceptionOrNull()
        assertEquals(500, (error as HttpException).code())
        server.stop()
        assertTrue(runCatching { api.fetchArticles(1, false, null, "test") }.exceptionOrNull() is IOException)
    }

    @Test fun onlyThePropertySendsRequestsToTheStubServer() {
        var seen: HttpUrl? = null
        val client = HttpClientInitializer.getClient(context).newBuilder()
            .addInterceptor { seen = it.request().url; throw IOException("not sent") }.build()
        val call = { runCatching { client.newCall(Request.Builder().url("https://banner-feed.example/api/x?a=1").build()).execute() } }
        call()
        assertEquals("${server.url()}/api/x?a=1", seen.toString())
        System.clearProperty(HttpClientInitializer.STUB_SERVER_PROPERTY)
        call()
        assertEquals("https://banner-feed.example/api/x?a=1", seen.toString())
    }
}
