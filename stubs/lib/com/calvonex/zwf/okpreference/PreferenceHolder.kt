// Stand-in for the app maker's preference library (com.calvonex.zwf.okpreference), which is not
// part of this project: properties delegated to SharedPreferences keys.
package com.calvonex.zwf.okpreference

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Each holder keeps its values in the preferences file named after its class. Int, Long, String,
 * Boolean and Float are stored as such; any other type as Gson JSON of [T].
 */
open class PreferenceHolder {

    inline fun <reified T : Any> bindToPreferenceField(default: T, key: String): ReadWriteProperty<PreferenceHolder, T> =
            Field(default, key, object : TypeToken<T>() {}.type)

    @PublishedApi
    internal class Field<T : Any>(private val default: T, private val key: String, private val type: Type) :
            ReadWriteProperty<PreferenceHolder, T> {

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
            val prefs = prefs(thisRef)
            if (!prefs.contains(key)) return default
            return when (default) {
                is Int -> prefs.getInt(key, default)
                is Long -> prefs.getLong(key, default)
                is String -> prefs.getString(key, default)
                is Boolean -> prefs.getBoolean(key, default)
                is Float -> prefs.getFloat(key, default)
                else -> Gson().fromJson<T>(prefs.getString(key, null), type)
            } as T
        }

        override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
            val editor = prefs(thisRef).edit()
            when (value) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, Gson().toJson(value, type))
            }
            editor.apply()
        }

        private fun prefs(holder: PreferenceHolder) =
                context.getSharedPreferences(holder.javaClass.name, Context.MODE_PRIVATE)
    }

    companion object {
        private lateinit var context: Context

        fun setContext(context: Context) {
            this.context = context
        }
    }
}
