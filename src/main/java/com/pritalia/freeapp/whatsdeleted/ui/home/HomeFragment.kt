/*
 * Hosts a ViewPager whose pages come from HomePagerAdapter and keeps it in step with the TabLayout
 * owned by MainActivity. onCreateView inflates the layout and ButterKnife binds mViewPager, then
 * onActivityCreated attaches the adapter and syncs both ways: swipes move the tab, and tab picks
 * move the page. The tab listener is kept in tabListener so onDestroyView can detach it from the
 * activity's TabLayout, which outlives this fragment's view.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.HomePagerAdapter
import com.google.android.material.tabs.TabLayout

class HomeFragment : Fragment() {

    @BindView(R.id.viewpager)
    lateinit var mViewPager: ViewPager

    private var tabListener: TabLayout.OnTabSelectedListener? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    fun getViewPager(): ViewPager {
        return mViewPager
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initEmpty()
        setupViewPager()
    }


    private fun initEmpty() {

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_home, container, false)
        // This binding fills mViewPager, which setupViewPager reads later in onActivityCreated, so
        // it must run first.
        ButterKnife.bind(this,root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabListener?.let { (activity as MainActivity).tabLayout.removeOnTabSelectedListener(it) }
    }

    private fun setupViewPager() {


        // childFragmentManager nests the page fragments inside this fragment.
        val myPagerAdapter = HomePagerAdapter(childFragmentManager)
        mViewPager.setAdapter(myPagerAdapter)
        val tabLayout = (activity as MainActivity).tabLayout
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Opens on index 1, the second page.
        mViewPager.setCurrentItem(1)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Moves the pager only when it is not already on the selected tab's page, as it
                // already is after a swipe.
                if (getViewPager().currentItem != tab?.position) getViewPager().currentItem = tab?.position!!
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }.also { tabListener = it })
    }
}
