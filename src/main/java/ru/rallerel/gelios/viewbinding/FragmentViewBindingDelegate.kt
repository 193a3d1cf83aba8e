package ru.rallerel.gelios.viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's current view on first read and keeps that binding until the fragment gets
 * a new view. Reading it while the fragment has no view throws, as requireView() does.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val viewBindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val view = thisRef.requireView()
        binding?.let { if (it.root === view) return it }
        return viewBindingFactory(view).also { binding = it }
    }
}

fun <T : ViewBinding> Fragment.viewBinding(factory: (View) -> T) = FragmentViewBindingDelegate(factory)
