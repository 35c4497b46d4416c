package cn.com.ralvilix.db

import cn.com.ralvilix.model.notice.CacheEntry
import cn.com.ralvilix.model.notice.CacheEntryCodec
import cn.com.ralvilix.model.notice.Notice
import cn.com.ralvilix.model.notice.StringPair
import cn.com.ralvilix.model.notice.StringPairCodec
import cn.com.ralvilix.model.notice.TipContentSerializer
import cn.com.ralvilix.model.notice.TipsLoader
import cn.com.ralvilix.model.notice.TipsSerializer
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.Registration
import com.esotericsoftware.kryo.pool.KryoFactory

/**
 * Each registration pairs a model class with its codec and a number; the list is replayed into
 * every Kryo that create() builds.
 */
internal object ConverterRegistry : KryoFactory {

    private val registrations = ArrayList<Registration>()

    init {
        registrations.add(Registration(StringPair::class.java, StringPairCodec(), 10))
        registrations.add(Registration(TipsLoader::class.java, TipsSerializer(), 21))
        registrations.add(Registration(Notice::class.java, TipContentSerializer(), 22))
        registrations.add(Registration(CacheEntry::class.java, CacheEntryCodec(), 50))
    }

    /**
     * Only affects Kryo instances built by later create() calls, since each call copies the list at
     * that moment.
     */
    fun register(registration: Registration) {
        registrations.add(registration)
    }

    /**
     * Builds a new Kryo on every call rather than caching one.
     */
    override fun create(): Kryo {
        val conv = Kryo()
        for (r in registrations) {
            conv.register(r)
        }
        return conv
    }
}
