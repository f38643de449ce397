package com.velvetro.pumpa.core

import android.content.Context
import java.io.ByteArrayInputStream
import javax.inject.Singleton
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Class containing logic for reading merchant xml configuration file from raw resources;
 */
@Singleton
class BusinessConfiguration(context: Context) {

    private var configuration: ByteArray

    init {
        val resources = context.resources
        // Looks up the resource by name at runtime, so a missing raw "config" yields id 0 and
        // openRawResource throws here;
        val configIdentifier = resources.getIdentifier("config", "raw", context.packageName)
        // The whole file is read once and kept in memory, so each lookup can build a fresh parser
        // without touching resources; the stream is closed after the read;
        configuration = resources.openRawResource(configIdentifier).use { it.readBytes() }
    }

    /**
     * Returns text of the first element whose tag name equals key, at any depth, or null when none
     * matches;
     */
    fun getValueForKey(key: String): String? {
        val parser = getParser()
        var eventType = parser.eventType

        while (!(eventType == XmlPullParser.END_DOCUMENT)) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (parser.name == key) {
                        // nextText throws if the matched element contains child tags rather than
                        // plain text;
                        return parser.nextText()
                    }
                }
            }
            eventType = parser.next()
        }

        return null
    }

    private fun getParser(): XmlPullParser {
        // A new parser is built per call, so lookups never share parser state or position;
        val xmlFactory = XmlPullParserFactory.newInstance()
        val parser = xmlFactory.newPullParser()
        parser.setInput(ByteArrayInputStream(configuration), null)
        return parser
    }
}
