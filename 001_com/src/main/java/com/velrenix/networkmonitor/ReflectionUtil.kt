/*
 * Reads fields and invokes methods by reflection with access checks lifted, swallowing failures
 * instead of throwing them.
 */
package com.velrenix.networkmonitor

import java.lang.reflect.Field

object ReflectionUtil {

    fun callMethod(instance: Any, methodName: String, vararg args: Any) {
        try {
            val c: Class<*> = instance.javaClass
            // Parameter types are matched by the arguments' runtime classes, so methods declared
            // with primitive or supertype parameters aren't found.
            val argsCls = args.map { it.javaClass }.toTypedArray()
            val method = c.getDeclaredMethod(methodName, *argsCls)
            method.isAccessible = true
            method.invoke(instance, *args)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getField(instance: Any, fieldName: String): Any? {
        return runCatching {
            val c: Class<*> = instance.javaClass
            // Only the instance's own class is searched, not its superclasses. Any failure yields
            // null.
            val field: Field = c.getDeclaredField(fieldName)
            field.isAccessible = true
            field.get(instance)
        }.getOrNull()
    }
}
