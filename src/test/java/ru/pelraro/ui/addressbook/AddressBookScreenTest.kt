package ru.pelraro.ui.addressbook

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.TestServer
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.portal.kit.accounts.AccountDelegate
import ru.pelraro.ui.addressbook.cache.AddressBookCache
import ru.pelraro.ui.addressbook.cache.AddressBookFeature
import ru.pelraro.ui.addressbook.cache.LastSeenCache

/** The contacts app of the portal: its screen lists the account's contacts with last seen, and searches them. */
@RunWith(RobolectricTestRunner::class)
class AddressBookScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(android.R.id.text1).text.toString() + " | " +
                row.findViewById<TextView>(android.R.id.text2).text.toString()
        }
    }

    @Test
    fun listsContactsWithLastSeenAndSearchesThem() {
        TestServer.fresh()
        AddressBookCache.replaceContacts(emptyList())
        LastSeenCache.clear()
        AccountManager.get(app).addAccountExplicitly(Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null)
        AccountDelegate(PortalKit.getInstance()).onAccountAdded(CommonDataManager.from(app).getProfile("anna@pelraro.ru"))

        val entry = AddressBookFeature(app).toPortalApp()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_Mail)
        val activity = controller.setup().get()
        val content = FrameLayout(activity).apply { id = R.id.portal_app_container }
        activity.setContentView(content)
        activity.supportFragmentManager.beginTransaction().add(content.id, entry.createFragment()).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.address_book_list)
        await { rows(list).any { it.contains("online") } }
        assertEquals(listOf("Boris Ivanov | boris@pelraro.ru", "Olga Smirnova | olga@pelraro.ru · online"), rows(list))

        val search = activity.findViewById<android.view.View>(R.id.icon_search)
        assertTrue(search.isVisible)
        search.performClick()
        val field = activity.findViewById<EditText>(R.id.address_book_search)
        assertTrue(field.isVisible)
        field.setText("olga")
        assertEquals(listOf("Olga Smirnova | olga@pelraro.ru · online"), rows(list))
    }
}
