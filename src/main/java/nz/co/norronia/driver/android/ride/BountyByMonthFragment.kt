/*
 * Shows the bounties earned in one month as a list, with a count, a swipe-to-refresh spinner and
 * an empty-state view. The month travels through the fragment arguments and is rebuilt in
 * onActivityCreated, which then subscribes to the activity-scoped view model's network state and
 * month list and starts a history fetch. The network-state and list callbacks switch between three
 * display states through the show helpers, and the list callback also refills the adapter.
 */
package nz.co.norronia.driver.android.ride

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_bounty_history.*
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.vehicle.EarnedBountyAdapter

class BountyByMonthFragment : Fragment() {

    private lateinit var bountyHistoryViewModel: BountiesHistoryViewModel

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: EarnedBountyAdapter
    private lateinit var label: String
    private lateinit var order: String


    companion object {
        private const val TAG = "ux-bounty-history"


        private const val ARG_MONTH_TITLE = "bounty_month_title"
        private const val ARG_MONTH_ORDER = "bounty_month_order"

        /**
         * Only the month's label and ordering are stored in the arguments bundle.
         */
        fun newInstance(month: BountyMonth, bounties: List<Bounty>) =
            BountyByMonthFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MONTH_TITLE, month.label)
                    putString(ARG_MONTH_ORDER, month.ordering)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bounty_history, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        label = arguments?.getString(ARG_MONTH_TITLE)?:""
        order = arguments?.getString(ARG_MONTH_ORDER)?:""
        // Both strings must be non-blank to build a month; a label of "March" with a blank
        // ordering falls back to BountyMonth.notPaid, though the prompt still shows "March".
        val month = if (label.isNotBlank()) {
            if (order.isNotBlank()) BountyMonth(label, order) else BountyMonth.notPaid
        } else BountyMonth.notPaid

        monthPrompt.text = label

        // View model
        activity?.let {
            // The view model comes from the activity's store, so every fragment asking the same
            // activity shares one instance and its fetched history.
            bountyHistoryViewModel =
                ViewModelProvider(it).get(BountiesHistoryViewModel::class.java)
            // Observers are bound to the view lifecycle, so they are removed when this fragment's
            // view is destroyed.
            bountyHistoryViewModel.getNetworkState()
                .observe(viewLifecycleOwner, Observer(::onNetworkState))

            bountyHistoryViewModel.getMonthBounties(month).observe(viewLifecycleOwner, Observer(::onBountiesFound))
            bountyHistoryViewModel.getHistoricBounties(requireContext())
        }

        // Bounties history adapter
        viewManager = LinearLayoutManager(context)
        // The adapter starts empty; onBountiesFound supplies the list.
        viewAdapter = EarnedBountyAdapter(listOf(), null)
        bountiesHistory.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

        swipeToRefresh.apply {
            // A pull refetches the whole history, and the results come back through the same
            // observers.
            setOnRefreshListener { bountyHistoryViewModel.getHistoricBounties(requireContext())
            }
            setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark
            )
        }
        // LiveData observers get no values until the view lifecycle is started, which happens
        // after this method returns, so the spinner is set before any callback can replace it.
        showProgress()
    }

    private fun onNetworkState(networkState: NetworkState?) {
        when(networkState) {
            NetworkState.OFFLINE -> {
                // Notify user on internet access error
                view?.let {
                    // Snackbar.make throws IllegalArgumentException when it finds no suitable
                    // parent for the view, and that exception is swallowed here.
                    try {
                        Snackbar.make(it,
                            R.string.all_error_internet_access, Snackbar.LENGTH_LONG).show()
                    } catch (e: IllegalArgumentException) {}
                }
                // Continue to show the old bounties as they may exist
                showBountyHistory()
            }
            NetworkState.FETCHING_RESOURCE -> {
                showProgress()
            }
            NetworkState.NOT_FETCHING_RESOURCE -> {
                showBountyHistory()
            }
            else -> {}

        }
    }

    private fun onBountiesFound(bounties: List<Bounty>?) {
        Log.d(TAG,"found ${bounties?.size} bounties")
        // A null list is handled the same way as an empty one, so the count shows "0" and the
        // empty view is shown.
        if (bounties.isNullOrEmpty()) {
            showMissingContentView()
            countPrompt.text = getString(R.string.earned_bounties_count, "0")
        } else {
            countPrompt.text = getString(R.string.earned_bounties_count, "${bounties.size}")
            showBountyHistory()
            // The adapter holds the list by reference, and a full redraw is requested because no
            // per-item changes are computed.
            viewAdapter.bounties = bounties
            viewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The three show helpers set mutually exclusive states, and they use safe calls because the
     * synthetic views can be null when no view exists.
     */
    private fun showProgress() {
        Log.d(TAG,"showing progress")
        bountiesHistory?.visibility = View.GONE
        missingContentView?.visibility = View.GONE
        swipeToRefresh?.isRefreshing = true
    }

    private fun showMissingContentView() {
        Log.d(TAG,"showing missing content view")
        bountiesHistory?.visibility = View.GONE
        missingContentView?.visibility = View.VISIBLE
        swipeToRefresh?.isRefreshing = false
    }

    private fun showBountyHistory() {
        Log.d(TAG,"showing bounties")
        bountiesHistory?.visibility = View.VISIBLE
        missingContentView?.visibility = View.GONE
        swipeToRefresh?.isRefreshing = false
    }
}
