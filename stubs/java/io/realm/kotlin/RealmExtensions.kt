// Stand-in for Realm's Kotlin extensions: its native library is Android-only; these query the in-memory store.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

fun <T : RealmModel> RealmQuery<T>.oneOf(propertyName: String, value: Array<String>): RealmQuery<T> = this.`in`(propertyName, value)
