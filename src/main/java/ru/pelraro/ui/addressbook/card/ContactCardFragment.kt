/*
 * Shows a contact card as a bottom sheet laid over the contact's avatar, with name, last-seen
 * status, action buttons, person options and extra info rows, and acts as the View for
 * ContactCardPresenter. onCreate reads colors and the saved sheet state, onCreateView binds views
 * and the toolbar, and onViewCreated sets window flags, insets, the options dialog, the actions
 * bar and the sheet, then loads the avatar and creates the presenter from the ContactInfo
 * argument. The loaded avatar decides between a full-size and a round photo and sets the toolbar's
 * starting icon color. Sliding the sheet fades the toolbar background, title and icon color. User
 * taps go to the presenter, which calls back into methods that start intents and send analytics
 * tagged with the "from" argument.
 */
package ru.pelraro.ui.addressbook.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import java.io.Serializable
import kotlin.math.roundToInt
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.calls.launcher.CallLauncher
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.imageloader.AvatarLoadRequest
import ru.pelraro.imageloader.AvatarPicture
import ru.pelraro.imageloader.DisplayParams
import ru.pelraro.imageloader.ImageLoaderLocator
import ru.pelraro.logic.navigation.AppNavigator
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.SearchActivity
import ru.pelraro.ui.addressbook.cache.LastSeenIconResolver
import ru.pelraro.ui.addressbook.cache.MailboxSearchAnalytics
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.MainInfoItem
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter
import ru.pelraro.ui.addressbook.view.button.ContactCardActionsBinder
import ru.pelraro.ui.fragments.mailbox.CopyToClipboardListener
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment
import ru.pelraro.ui.fragments.mailbox.SearchMailsFragment
import ru.pelraro.ui.fragments.utils.NavigateBackClickListener
import ru.pelraro.ui.statusbar.StatusBarUtils
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.ColorBlender
import ru.pelraro.utils.Insets
import ru.pelraro.utils.InsetsUtils
import ru.pelraro.utils.Locator
import ru.pelraro.utils.WindowUtils

/**
 * Build it through newInstance: onViewCreated reads CONTACT_INFO_KEY from the arguments and casts
 * it to ContactInfo, which fails if the argument is missing.
 */
internal class ContactCardFragment : MailboxBaseFragment(), ContactCardPresenter.View, ContactCardActionListener,
	ContactOptionsAdapter.OptionClickListener {
	/**
	 * Sizes the full-size avatar from the image's proportions, capped against the screen, and
	 * shows the gradient overlay above it.
	 */
	private inner class FullsizePhotoPlacer(private val contactCardView: View) : PhotoPlacer() {
		override val avatarView: ImageView
			get() = photoContainer.findViewById(R.id.fillsize_avatar)
		override val photoContainer: View get() =  contactCardView.findViewById(R.id.fullsize_photo_container)
		/**
		 * Height over width of the bitmap, computed in float. For example, a 600 x 800 picture
		 * gives 800 / 600 = 1.333.
		 */
		private fun computeAspectRatio(avatarPicture: AvatarPicture): Float {
			val avatarDrawable: BitmapDrawable = avatarPicture.drawable
			return avatarDrawable.minimumHeight.toFloat() / avatarDrawable.minimumWidth
		}

		/**
		 * Although it is named for width, this returns a height: the card's measured width times
		 * the ratio. For example, 1080 * 1.333 gives 1440.
		 */
		private fun computeScaledWidth(avatarPicture: AvatarPicture): Int {
			val aspectRatio = computeAspectRatio(avatarPicture)
			return (contactCardView.measuredWidth * aspectRatio).toInt()
		}

		@SuppressLint("NewApi")
		private fun applyScaledHeight(avatarPicture: AvatarPicture) {
			val scaledHeight = computeScaledWidth(avatarPicture)
			// Caps the height at 48% of the coordinator's measured height. With a 2000 px
			// coordinator the cap is 960, so 1440 becomes 960. This relies on both views having
			// been measured already.
			avatarView.layoutParams.height =
				kotlin.math.min(scaledHeight, (measureCoordinatorHeight() * ASPECT_RATIO_THRESHOLD).toInt())
		}

		override fun place(
			avatarPicture: AvatarPicture
		) {
			// The height is set before the base class applies the drawable and posts the
			// peek-height recalculation.
			applyScaledHeight(avatarPicture)
			super.place(avatarPicture)
			photoGradient.visibility = View.VISIBLE
		}

		override fun hidePhoto() {
			super.hidePhoto()
			photoGradient.visibility = View.GONE
		}
	}

	/**
	 * Puts a loaded picture into one of the two photo containers. The peek height is recomputed in
	 * a posted task so that it can use the container position after the new image is laid out. A
	 * collapsed sheet is also scrolled back to the top.
	 */
	private abstract inner class PhotoPlacer {
		abstract val avatarView: ImageView
		abstract val photoContainer: View
		@SuppressLint("NewApi")
		open fun place(avatarPicture: AvatarPicture) {
			photoContainer.visibility = View.VISIBLE
			avatarView.setImageDrawable(avatarPicture.drawable)
			avatarView.post {
				val bottomSheetBehavior: BottomSheetBehavior<*> =
					BottomSheetBehavior.from(bottomSheetView)
				bottomSheetBehavior.peekHeight = computePeekHeight()
				if (!isSheetExpanded) {
					scrollView.scrollY = 0
				}
			}
		}

		/**
		 * Only hides the container. The drawable stays in the ImageView.
		 */
		open fun hidePhoto() {
			photoContainer.visibility = View.GONE
		}
	}

	/**
	 * Uses the round avatar container and adds nothing to the base placement.
	 */
	private inner class RoundPhotoPlacer(private val contactCardView: View) : PhotoPlacer() {
		override val avatarView: ImageView
			get() = photoContainer.findViewById(R.id.round_avatar)
		override val photoContainer: View get() = contactCardView.findViewById(R.id.round_photo_container)
	}

	private lateinit var lastSeenContainer: ViewGroup
	private lateinit var lastSeenText: TextView
	private lateinit var lastSeenIcon: ImageView
	private lateinit var nameText: TextView
	private lateinit var presenter: ContactCardPresenter
	private lateinit var moreOptionsDialog: MoreOptionsDialogFragment
	private lateinit var actionsBar: ContactCardActionsBinder
	/**
	 * Icon color used while a full-size photo sits behind the toolbar.
	 */
	private var navigationIconColor = 0

	/**
	 * Icon color for round photos. It is also the starting value for both current and target
	 * toolbar colors.
	 */
	@ColorInt
	private var primaryColor = 0

	/**
	 * Icon color at the collapsed end of the fade. It is replaced when the avatar loads.
	 */
	@ColorInt
	private var currentToolbarColor = 0

	/**
	 * Icon color at the fully expanded end of the fade. Only onCreate sets it.
	 */
	@ColorInt
	private var targetToolbarColor = 0
	/**
	 * Background color whose alpha channel is scaled by the fade. Its RGB stays fixed.
	 */
	private var backgroundToolbarColor = 0
	private lateinit var coordinatorLayout: CoordinatorLayout
	private lateinit var scrollView: NestedScrollView
	private lateinit var actionsBlock: ConstraintLayout
	private lateinit var additionalInfoBlock: LinearLayout
	private lateinit var personOptionRecycler: RecyclerView
	private lateinit var adapter: ContactOptionsAdapter
	private lateinit var toolbar: CustomToolbar
	private lateinit var bottomSheetView: FrameLayout
	private lateinit var photoGradient: View
	/**
	 * True only in STATE_EXPANDED. It is saved across recreation and read by setupBottomSheet,
	 * photo placement and the toolbar update.
	 */
	private var isSheetExpanded = false

	/**
	 * Analytics source. It falls back to "default" when the argument is absent or was stored as
	 * null.
	 */
	private val from: String
		get() = arguments?.getString(ARG_FROM) ?: ANALYTICS_DEFAULT

	/**
	 * Returns 0 until the coordinator has been through a measure pass.
	 */
	private fun measureCoordinatorHeight(): Int {
		return coordinatorLayout.measuredHeight
	}

	@SuppressLint("NewApi")
	private fun putPhoneExtras(intent: Intent, phones: List<String?>) {
		val keys = listOf(ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE)
		phones.take(keys.size).forEachIndexed { index, phone -> intent.putExtra(keys[index], phone) }
	}

	@SuppressLint("NewApi")
	private fun setupBottomSheet() {
		val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheetView)
		bottomSheetBehavior.isFitToContents = true
		bottomSheetBehavior.skipCollapsed = false
		bottomSheetBehavior.isHideable = false
		bottomSheetBehavior.peekHeight = computePeekHeight()
		if (isSheetExpanded) {
			bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
		}
		bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
			override fun onSlide(scrollView: View, offset: Float) {
				var offset = offset
				// Guards the fade arithmetic below against a NaN offset.
				if (offset.isNaN()) {
					offset = 0f
				}
				// Below 0.75 the toolbar stays fully transparent, with no title and the collapsed
				// icon color.
				if (offset < ALPHA_THRESHOLD) {
					toolbar.setBackgroundColor(0)
					toolbar.setTitleAlpha(0f)
					toolbar.setIconsColor(currentToolbarColor)
				} else {
					// Remaps the top quarter of the slide onto 0..1. For example, an offset of
					// 0.875 gives (0.875 - 0.75) / 0.25 = 0.5.
					val toolbarAlphaValue =
						(offset - ALPHA_THRESHOLD) / (1 - ALPHA_THRESHOLD)

					applyToolbarAlphaValue(toolbarAlphaValue)
				}
			}

			override fun onStateChanged(scrollView: View, newState: Int) {
				// Any other state, including dragging or settling, counts as not expanded.
				isSheetExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
			}
		})
	}

	@SuppressLint("InlinedApi")
	private fun configureWindow() {
		val activity: Activity = requireActivity()
		activity.window?.let {
			val decorView: View = it.decorView
			decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			WindowUtils.setNavigationBarColor(it, ContextCompat.getColor(requireContext(), R.color.bg))
		}
	}

	@SuppressLint("NewApi")
	private fun computePeekHeight(): Int {
		view?.let {
			val coordinatorHeight = measureCoordinatorHeight()
			val photoContainer = it.findViewById<View>(R.id.photo_container)
			val photoContainerHeight = photoContainer.bottom
			return (coordinatorHeight - photoContainerHeight
					+ requireContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_corner_radius))
		}
		return 0
	}

	/**
	 * Sends search analytics first, then opens SearchActivity without animation. The query is
	 * passed as a Serializable extra, and the search type is FROM.
	 */
	private fun openSearch(searchForFrom: MailboxSearch) {
		MailboxSearchAnalytics(searchForFrom).sendSearchAnalytics(requireContext())
		val searchIntent = Intent(activity, SearchActivity::class.java)
		searchIntent.putExtra("extra_search_query", searchForFrom as Serializable)
		searchIntent.putExtra("extra_search_type", SearchMailsFragment.SearchType.FROM.toString())
		searchIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
		startActivity(searchIntent)
	}

	/**
	 * Reuses a dialog already registered under the tag, for example after recreation, instead of
	 * adding a second one. It re-targets the dialog to this instance each time, so the dialog's
	 * callbacks reach the live fragment.
	 */
	private fun findOrCreateMoreOptionsDialog(): MoreOptionsDialogFragment {
		val fragmentPosition = parentFragmentManager.findFragmentByTag(
			MORE_OPTIONS_DIALOG_TAG
		) as? MoreOptionsDialogFragment
		val dialog = fragmentPosition ?: MoreOptionsDialogFragment()
		dialog.setTargetFragment(this, 0)
		return dialog
	}

	private fun setupToolbar(parent: View) {
		toolbar = parent.findViewById(R.id.toolbar)
		toolbar.setNavigationOnClickListener(NavigateBackClickListener(activity))
		toolbar.setIconsColor(currentToolbarColor)

		val toolbarTextColor = ContextCompat.getColor(requireContext(), R.color.contact_info_toolbar_name)
		toolbar.setTitleTextColor(toolbarTextColor)

		InsetsUtils.applyInsetsToView(toolbar, arrayOf(Insets.TOP), true)

		// Runs after the toolbar is attached. It reserves a right title margin equal to the
		// toolbar height dimension, ellipsizes long names, and syncs the colors with the sheet
		// state.
		toolbar.post {
			val actionsBlockMargin = requireContext().resources.getDimensionPixelSize(
				R.dimen.contact_card_toolbar_height
			)

			toolbar.setTitleMargins(0, 0, actionsBlockMargin, 0)
			toolbar.setTitleEllipsize(TextUtils.TruncateAt.END)

			updateToolbarForSheetState()
		}
	}

	/**
	 * Passes the display size and the status-bar and navigation-bar flags to the loader. The
	 * callback then picks the placement by picture type. Any other picture type gets no placement,
	 * but the toolbar is still refreshed.
	 */
	private fun loadAvatar(contactInfo: ContactInfo) {
		val rect = Rect()
		val activity = requireActivity()
		val display = activity.window.windowManager.defaultDisplay
		display.getRectSize(rect)
		val avatarPicture = Locator.from(context).locate(ImageLoaderLocator::class.java)
			.createAvatarRequest(contactInfo.email)
		avatarPicture.load(
			DisplayParams(
				rect.height(),
				rect.width(),
				StatusBarUtils.hasStatusBar(requireActivity()),
				StatusBarUtils.hasNavigationBar(requireActivity())
			),
			contactInfo.name,
			activity,
			object : AvatarLoadRequest.Callback {
				override fun onLoaded(picture: AvatarPicture) {
					if (picture is AvatarPicture.Fullsize) {
						// Over a full-size photo the icons start in the navigation icon color.
						// Over a round photo they start in the primary color.
						currentToolbarColor = navigationIconColor
						showFullsizePhoto(picture)
					} else if (picture is AvatarPicture.Round) {
						currentToolbarColor = primaryColor
						showRoundPhoto(picture)
					}
					updateToolbarForSheetState()
				}
			}
		)
	}

	/**
	 * Jumps straight to the fully opaque or fully transparent end of the fade, without animating.
	 */
	private fun updateToolbarForSheetState() {
		if (isSheetExpanded) {
			applyToolbarAlphaValue(1f)
		} else {
			applyToolbarAlphaValue(0f)
		}
	}

	/**
	 * Applies one step of the fade. Only the background alpha is scaled; for example, alpha 255 at
	 * 0.5 rounds to 128. The title alpha follows the same value, and the icons blend from
	 * currentToolbarColor toward targetToolbarColor.
	 */
	private fun applyToolbarAlphaValue(@FloatRange(from = 0.0, to = 1.0) toolbarAlphaValue: Float) {
		val targetBackgroundRedColorValue = Color.red(backgroundToolbarColor)
		val targetBackgroundGreenColorValue = Color.green(backgroundToolbarColor)
		val targetBackgroundBlueColorValue = Color.blue(backgroundToolbarColor)
		val targetBackgroundAlphaValue = Color.alpha(backgroundToolbarColor)
		val alphaFloatValue = toolbarAlphaValue

		toolbar.setBackgroundColor(
			Color.argb(
				(targetBackgroundAlphaValue * alphaFloatValue).roundToInt(),
				targetBackgroundRedColorValue,
				targetBackgroundGreenColorValue,
				targetBackgroundBlueColorValue
			)
		)

		toolbar.setTitleAlpha(alphaFloatValue)

		val nextToolbarColor = ColorBlender.blend(
			currentToolbarColor,
			targetToolbarColor,
			toolbarAlphaValue
		)

		toolbar.setIconsColor(nextToolbarColor)
	}

	/**
	 * Shows one container and hides the other, so only one photo is visible at a time.
	 */
	private fun showFullsizePhoto(photo: AvatarPicture) {
		view?.let {
			FullsizePhotoPlacer(it).place(photo)
			RoundPhotoPlacer(it).hidePhoto()
		}
	}

	private fun showRoundPhoto(photo: AvatarPicture) {
		view?.let {
			RoundPhotoPlacer(it).place(photo)
			FullsizePhotoPlacer(it).hidePhoto()
		}
	}

	/**
	 * Skips showing when the dialog is already added, so repeated taps do not show it twice.
	 */
	private fun showMoreOptionsDialog() {
		if (!moreOptionsDialog.isAdded) {
			moreOptionsDialog.show(parentFragmentManager, MORE_OPTIONS_DIALOG_TAG)
		}
	}

	override fun showEmailOptions() {
		// The one dialog instance is shared, so each caller replaces its action list before
		// showing it.
		moreOptionsDialog.setActions(
			listOf(
				Action.CopyEmail,
				Action.ExtraWriteEmail
			)
		)
		showMoreOptionsDialog()
	}

	/**
	 * The plural form is chosen by count, and the joined addresses are formatted into it.
	 */
	override fun showFilterAlreadyExistToast(alreadyExistSize: Int, alreadyExistFroms: String) {
		val pluralResource: String =
			requireContext().resources.getQuantityString(R.plurals.filterAlreadyExist, alreadyExistSize)
		val resultMessage = String.format(pluralResource, alreadyExistFroms)
		Toast.makeText(requireContext(), resultMessage, Toast.LENGTH_SHORT).show()
	}

	/**
	 * Starts from WriteActivity's send intent, then redirects it to SharingActivity with the
	 * address in EXTRA_EMAIL. activity!! throws if the fragment is detached.
	 */
	override fun shareContact(full: String) {
		val intent = WriteActivity.createIntent(context, Intent.ACTION_SEND)
		intent.setClass(activity!!, SharingActivity::class.java)
		intent.addCategory(Intent.CATEGORY_DEFAULT)
		intent.type = "text/plain"
		intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(full))
		startActivity(intent)
		MailAppDependencies.analytics(context).contactInfoWriteLetter(from)
	}

	/**
	 * Opens the add-filter screen with the account and a one-element sender list, then records
	 * analytics.
	 */
	override fun createFilter(accountName: String, email: String) {
		val navigator = Locator.from(requireContext()).locate(AppNavigator::class.java)
		val intent = navigator.getFilterIntent(R.string.action_add_filter)
		intent.putExtra("account_name", accountName)
		intent.putExtra("from_emails", arrayOf(email))
		startActivity(intent)
		MailAppDependencies.analytics(context).contactInfoStartFilter(from)
	}

	override fun searchMailsFromContact(email: String) {
		val searchForFrom: MailboxSearch = MailboxSearch.createSearchForFrom(email)
		openSearch(searchForFrom)
		MailAppDependencies.analytics(context).searchMailsFromContact(email)
	}

	override fun setFullName(fullName: String) {
		nameText.text = fullName
		toolbar.setTitle(fullName)
	}

	/**
	 * Does nothing when detached. A null email is sent as an empty string, and the last-seen text
	 * and client name may be null.
	 */
	override fun callContact(is_video_call: Boolean, contact: ContactInfo, last_seen: UserLastSeenModel?) {
		activity?.let {
			CallLauncher.startCall(
				it,
				contact.email.orEmpty(),
				contact.name,
				CALL_SOURCE_CONTACT_CARD,
				last_seen?.text,
				last_seen?.client?.name,
				is_video_call
			)
		}
	}

	override fun showPhoneOptions(phone: String) {
		moreOptionsDialog.setActions(
			listOf(
				Action.CopyPhone(phone),
				Action.PhoneCall(phone)
			)
		)
		showMoreOptionsDialog()
	}

	@SuppressLint("NewApi")
	override fun showLastSeen(lastSeenInfo: UserLastSeenModel) {

		// Hides the row and skips the icon lookup when the status is not visible.
		if (!lastSeenInfo.isVisible) {
			lastSeenContainer.visibility = View.GONE
			return
		}

		lastSeenContainer.visibility = View.VISIBLE
		lastSeenText.text = lastSeenInfo.text
		val icon: LastSeenIconResolver =
			LastSeenIconResolver()
		val iconRes = icon.getIconRes(lastSeenInfo.client)
		lastSeenIcon.setImageResource(iconRes)
	}

	override fun searchMailsWithAttachments(email: String) {
		val searchForFromWithAttachments: MailboxSearch = MailboxSearch.createSearchForFromWithAttachments(email)
		openSearch(searchForFromWithAttachments)
		MailAppDependencies.analytics(context).searchMailsFromContactWithAttachment(email)
	}

	override fun copyPhone(phone: String) {
		CopyToClipboardListener(R.string.phone_number, phone, R.string.contact_card_phone_copied_toast)
			.copy(requireContext())
	}

	override fun copyEmail(email: String) {
		CopyToClipboardListener(R.string.email, email, R.string.contact_card_email_copied_toast)
			.copy(requireContext())
	}

	override fun showActionsMoreOptions() {
		val actions = actionsBar.getMoreOptionActions()
		// Does not open the dialog when the binder has no overflow actions, whether the list is
		// null or empty.
		if (actions == null || actions.isEmpty()) return
		moreOptionsDialog.setActions(actions)
		showMoreOptionsDialog()
	}

	override fun showPersonOptions(infos: List<ContactOption>) {
		personOptionRecycler.visibility = View.VISIBLE
		adapter.setItems(infos)
	}

	override fun hidePersonOptions() {
		personOptionRecycler.visibility = View.GONE
	}

	/**
	 * ACTION_INSERT_OR_EDIT lets the user choose a new or existing contact. Name and email are
	 * always set, and the optional fields are added only when non-null.
	 */
	override fun saveContact(contact: ContactInfo) {
		val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
		intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.email)
		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.name)
		intent.putExtra("finishActivityOnSaveCompleted", true)
		val phones = contact.phones
		if (null != phones) {
			val phoneList: MutableList<String?> = ArrayList()
			val phoneIterator = phones.iterator()
			while (phoneIterator.hasNext()) {
				val phone = phoneIterator.next()
				phoneList.add(phone.phone)
			}
			putPhoneExtras(intent, phoneList)
		}
		val company = contact.company
		company?.let {
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company)
		}
		val jobTitle = contact.jobTitle
		jobTitle?.let {
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle)
		}
		val address = contact.address
		address?.let {
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address)
		}
		startActivity(intent)
		MailAppDependencies.analytics(context).contactInfoSaveContact(from)
	}

	override fun dialPhone(phone: String) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
		startActivity(intent)
	}

	/**
	 * Empties the info block, which clears the rows that showAdditionalInfo builds.
	 */
	override fun clearAdditionalInfo() {
		additionalInfoBlock.removeAllViews()
	}

	/**
	 * Returns when detached. Otherwise it clears the block before rebuilding, so repeated calls do
	 * not duplicate rows.
	 */
	override fun showAdditionalInfo(infos: List<AdditionalInfoItem>) {
		val context = context ?: return
		additionalInfoBlock.removeAllViews()
		val inflater = LayoutInflater.from(context)
		for (item in infos) {
			// Inflated with no parent, so the row's root layout params are dropped and addView
			// applies LinearLayout defaults.
			val view = inflater.inflate(R.layout.additional_contact_info_item, null)
			val titleText = view.findViewById<TextView>(R.id.title)
			titleText.text = item.title
			val valueText = view.findViewById<TextView>(R.id.value)
			valueText.text = item.value
			// Mail and phone rows report taps to the presenter, copy on long press and get fixed
			// ids. Several rows of the same kind share that id. Other rows only copy their value
			// on long press.
			if (item is MainInfoItem.Mail) {
				view.setOnLongClickListener {
					copyEmail(item.value)
					true
				}
				view.setOnClickListener {
					presenter.onInfoItemClicked(item)
				}
				view.id = R.id.contact_card_email_view
			} else if (item is MainInfoItem.Phone) {
				view.setOnLongClickListener {
					copyPhone(item.value)
					true
				}
				view.setOnClickListener {
					presenter.onInfoItemClicked(item)
				}
				view.id = R.id.contact_card_phone_view
			} else {
				view.setOnLongClickListener(
					CopyToClipboardListener(item.value)
				)
			}
			additionalInfoBlock.addView(view)
		}
	}

	override fun onOptionClick(optionItem: ContactOption) {
		presenter.onOptionClicked(optionItem)
	}

	/**
	 * Analytics are sent after the presenter handles the action.
	 */
	override fun onActionClicked(action: Action) {
		presenter.onActionClicked(action)
		MailAppDependencies.analytics(context).contactInfoActionClicked(action.analyiticEvent, from)
	}

	override fun setActions(actions: List<Action>) {
		actionsBar.bind(actions)
	}

	/**
	 * Runs before any view exists. It builds the options adapter, resolves the colors, and
	 * restores the expanded flag, which defaults to collapsed.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		adapter = ContactOptionsAdapter(
			ContactOptionsAdapter.Config(
				ContextCompat.getColor(requireContext(), R.color.contact_info_person_option_text_active),
				ContextCompat.getColor(requireContext(), R.color.contact_info_person_option_text_deactivated),
				ResourcesCompat.getFont(requireContext(), R.font.mail_sans_roman_medium),
				ResourcesCompat.getFont(requireContext(), R.font.mail_sans_roman_regular)
			)
		)
		adapter.setOnOptionClickListener(this)
		navigationIconColor = ContextCompat.getColor(requireContext(), R.color.contact_info_navigation_icon)
		primaryColor = ContextCompat.getColor(requireContext(), R.color.contrast_primary)
		currentToolbarColor = primaryColor
		targetToolbarColor = primaryColor
		backgroundToolbarColor = ContextCompat.getColor(requireContext(), R.color.bg_toolbar)

		isSheetExpanded = savedInstanceState?.getBoolean(SAVED_BOTTOM_SHEET_STATE_KEY, false) ?: false
	}

	/**
	 * Binds every lateinit view the later callbacks use. It records a view analytics event each
	 * time the view is created.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val result = inflater.inflate(R.layout.contact_card_backdrop, container, false)
		coordinatorLayout = result.findViewById(R.id.coordinator_layout)
		scrollView = result.findViewById(R.id.nested_scroll)
		actionsBlock = result.findViewById(R.id.actions_block)
		additionalInfoBlock = result.findViewById(R.id.additional_info_block)
		personOptionRecycler = result.findViewById(R.id.person_option_recycler)
		nameText = result.findViewById(R.id.contact_card_fullname)
		lastSeenContainer = result.findViewById(R.id.last_seen_container)
		lastSeenText = result.findViewById(R.id.last_seen_text)
		lastSeenIcon = result.findViewById(R.id.last_seen_icon)
		bottomSheetView = result.findViewById(R.id.contact_card_frame)
		photoGradient = result.findViewById(R.id.photo_gradient)
		setupToolbar(result)
		MailAppDependencies.analytics(context).contactInfoView(from)


		return result
	}

	/**
	 * Saves the scroll position with the expanded flag. onViewCreated restores the position only
	 * when the sheet was expanded.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putBoolean(SAVED_BOTTOM_SHEET_STATE_KEY, isSheetExpanded)
		outState.putInt(SAVED_BOTTOM_SHEET_SCROLL_POSITION_KEY, scrollView.scrollY)
		super.onSaveInstanceState(outState)
	}

	@SuppressLint("NewApi")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		configureWindow()

		InsetsUtils.applyInsets(coordinatorLayout, arrayOf(Insets.LEFT, Insets.RIGHT, Insets.BOTTOM))

		personOptionRecycler.adapter = adapter
		moreOptionsDialog = findOrCreateMoreOptionsDialog()
		actionsBar = ContactCardActionsBinder(
			actionsBlock,
			this,
			ConfigurationRepository
				.from(requireContext())
				.configuration
				.contactCardConfig
				.actionsConfig
		)

		setupBottomSheet()

		if (isSheetExpanded) {
			val scrollPosition: Int = savedInstanceState
				?.getInt(SAVED_BOTTOM_SHEET_SCROLL_POSITION_KEY, 0) ?: 0
			scrollView.scrollY = scrollPosition
		}

		val arguments = requireArguments()
		val contactInfo = arguments.getSerializable(CONTACT_INFO_KEY) as ContactInfo

		loadAvatar(contactInfo)

		presenter = getPresenterFactory().createContactCardPresenter(this, contactInfo)
	}

	/**
	 * Argument keys, saved-state keys, the dialog tag and the tuning values for the toolbar fade
	 * and photo sizing.
	 */
	companion object {
		private const val ARG_FROM = "from_key"
		private const val CONTACT_INFO_KEY = "contact_info_key"
		private const val ANALYTICS_DEFAULT = "default"
		private const val SAVED_BOTTOM_SHEET_STATE_KEY = "contact_card_sheet_expanded_key"
		private const val SAVED_BOTTOM_SHEET_SCROLL_POSITION_KEY = "contact_card_sheet_scroll_position_key"
		private const val MORE_OPTIONS_DIALOG_TAG = "contact_card_more_option_dialog"
		private const val CALL_SOURCE_CONTACT_CARD = "contact_card"
		/**
		 * Sheet offset above which the toolbar starts to appear.
		 */
		private const val ALPHA_THRESHOLD = 0.75f
		/**
		 * Largest share of the coordinator height that a full-size photo may take.
		 */
		private const val ASPECT_RATIO_THRESHOLD = 0.48f

		/**
		 * A null from is stored as is, and the from property then falls back to the default.
		 */
		fun newInstance(contactInfo: ContactInfo, from: String?): ContactCardFragment {
			val contactCardFragment = ContactCardFragment()
			val arguments = Bundle()
			arguments.putSerializable(CONTACT_INFO_KEY, contactInfo)
			arguments.putString(ARG_FROM, from)
			contactCardFragment.arguments = arguments
			return contactCardFragment
		}
	}
}
