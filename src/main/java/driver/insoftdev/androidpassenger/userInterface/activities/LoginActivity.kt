/*
 * Runs the passenger login screen, where a user signs in with an email and password, with a Google
 * account, or with a fingerprint that unlocks previously saved credentials. onCreate inflates the
 * binding into self, and initUIElements then wires the listeners, loads the saved username and
 * company ID, applies colors and translations, and finally starts fingerprint scanning. Each login
 * path goes through startLoginRequest or startGoogleLoginRequest, which call AccountManager.login
 * and, on success, hand off to showMainActivity, which stops fingerprint scanning and finishes
 * this activity. The company field writes its ID into AppSettings and DefaultsManager on every
 * edit, and saveCompanyID refetches settings only while the save button is visible. The
 * welcome-back and form containers are swapped by 200 ms cross-fades.
 */
package driver.insoftdev.androidpassenger.userInterface.activities

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import com.github.ajalt.reprint.core.AuthenticationFailureReason
import com.github.ajalt.reprint.core.AuthenticationListener
import com.github.ajalt.reprint.core.Reprint
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.Config
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.LoginLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.booking.Client
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity
import driver.insoftdev.androidpassenger.userInterface.profile.RegisterDialogFragment

import java.util.Locale

/**
 * Login activity: owns the binding, the Google sign-in launch and result, and the fingerprint
 * listener, and navigates away once a login succeeds.
 */
class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initUIElements runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var self : LoginLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as the content view before initUIElements, because
        // every helper below reads views through self.
        self = LoginLayoutBinding.inflate(layoutInflater)
        setContentView(self.root)
        initUIElements()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the language chosen in Localization, so resources in this
        // activity resolve in that language; this runs before onCreate.
        super.attachBaseContext(Localization.updateActiveLanguage(newBase))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initUIElements() {
        // register for google sign in
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build()

        // The client is built from options that request an ID token for the web client ID, plus
        // email and profile; startGoogleLoginRequest later sends that ID token to the server.
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // The request code passed below must match the check in onActivityResult, or the sign-in
        // result is ignored.
        self.googleButton.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            // request code of the google sign in result
            startActivityForResult(signInIntent, 16)
        }

        // Only the visibility depends on the setting; the click listener above is attached either
        // way.
        if (!AppSettings.getInstance().CSEnableGoogleSignIn) {
            self.googleButton.visibility = View.GONE
        }

        // action buttons
        self.loginButton.setOnClickListener {
            // validateForm shows its own message when it fails, so nothing else is needed on the
            // false path.
            if (validateForm()) {
                // Field text is sent as typed, without trimming.
                val credentials = LoginCredentials.smartCar(self.usernameField.text.toString(), self.passwordField.text.toString())
                startLoginRequest(credentials)
            }
        }

        self.toggleServer.setOnClickListener {
            AppSettings.toggleAPI()
        }

        self.bossButton.text = "BOSS"
        self.bossButton.setOnClickListener {
            setCredentials()
        }

        self.registerButton.setOnClickListener {
            registerUser()
        }


        self.forgotPasswordLabel.setOnClickListener {
            AccountManager.getInstance().forgotPassword()
        }

        // Example: versionName "2.3" with versionCode 45 shows "v2.3 (45)"; if the package lookup
        // throws, the label is left empty.
        try {
            val pinfo = packageManager.getPackageInfo(packageName, 0)
            val versionStr = "v${pinfo.versionName} (${pinfo.versionCode})"
            self.versionLabel.text = versionStr
        } catch (error : Exception) {
            self.versionLabel.text = ""
        }

        // Sizes the input container for the current screen width; onConfigurationChanged repeats
        // this.
        updateLoginForm()
        // This runs before any TextWatcher is attached below, so filling the fields here does not
        // call saveCompanyID and does not reveal the company save button.
        loadSavedUsername()

        // The company ID field is shown only in the generic build configuration.
        if (!Config.CSGeneric) {
            self.companyFieldContainer.visibility = View.GONE
        }

        self.bossButton.visibility = View.GONE
        self.toggleServer.visibility = View.GONE

        // load background image and add tap gesture to hide the keyboard
        self.backgroundImageView.setOnClickListener {
            // Tapping the background hides the soft keyboard for whichever view holds focus; with
            // no focus there is nothing to hide.
            if (currentFocus != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }

        // load logo image
        self.companyLogoImageView.setImageResource(R.drawable.generic_logo)
        // The generic logo is set first so the view already has an image before
        // Utilities.loadImage is asked for the company logo URL.
        Utilities.loadImage(AppSettings.getInstance().CSCompanyLogoURL, self.companyLogoImageView)
        updateUIColors()

        // set up translations
        self.forgotPasswordLabel.text = Localization.capitalizedSentence(R.string.forgot_password_question)
        self.loginButton.text = Localization.capitalizedSentence(R.string.ui_login)
        self.usernameField.hint = Localization.capitalizedSentence(R.string.email)
        self.passwordField.hint = Localization.capitalizedSentence(R.string.password)
        self.companyField.hint = Localization.capitalizedSentence(R.string.ui_company)
        // The save label is uppercased with the device's default locale.
        self.companySaveButton.text = Localization.getString(R.string.save).uppercase(Locale.getDefault())

        // Registration visibility comes from the settings loaded now; saveCompanyID updates it
        // again after settings are refetched.
        if (AppSettings.getInstance().CSDisableRegistration) {
            self.registerButton.visibility = View.GONE
        } else {
            self.registerButton.visibility = View.VISIBLE
        }

        self.showPasswordButton.alpha = 0.7f

        ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_start_icon, ColorManager.labelsColor)
        self.showPasswordButton.setOnClickListener {
            // The toggle tests for exact equality with text+password. Any other inputType,
            // including the layout's initial one if it differs, falls to the else branch and masks
            // the password, so the first tap may mask rather than reveal.
            if (self.passwordField.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                self.passwordField.inputType = InputType.TYPE_CLASS_TEXT
                ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_stop_icon, ColorManager.labelsColor)
            } else {
                self.passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_start_icon, ColorManager.labelsColor)
            }
        }

        // add field listeners
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // saveCompanyID acts only while the save button is visible, so typing in the username
            // or password field also commits a company ID edit that is still pending.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                saveCompanyID()
                updateFieldIconColors()
            }

            override fun afterTextChanged(s: Editable) {}
        }

        self.usernameField.addTextChangedListener(watcher)
        self.passwordField.addTextChangedListener(watcher)

        self.companyField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // The company field's icon color follows its content like the other fields.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateFieldIconColors()
            }

            // Each edit reveals the save button, which marks the ID as unsaved, and writes the ID
            // at once, so validateForm and Google login see it before settings are refetched.
            override fun afterTextChanged(s: Editable) {
                self.companySaveButton.visibility = View.VISIBLE
                val companyID = s.toString()
                AppSettings.setCSCompanyID(companyID)
                DefaultsManager.setDefaultCompanyID(companyID)
            }
        })
        // Hidden until the first edit of the company field; saveCompanyID hides it again after a
        // successful fetch.
        self.companySaveButton.visibility = View.GONE
        self.companySaveButton.setOnClickListener {
            saveCompanyID()
        }
        // Leaving the company field commits any pending ID change.
        self.companyField.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) {
                saveCompanyID()
            }
        }
        // Dismissing the keyboard with back while in the company field also commits the ID.
        self.companyField.setOnEditTextImeBackListener { _, _ ->
            saveCompanyID()
        }

        // init fingerprint reader
        Reprint.initialize(this)
        // Must run after Reprint.initialize on the line above, because it queries Reprint for
        // hardware and enrolled fingerprints.
        registerFingerprintListener()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the form width when the activity receives a configuration change itself, such
        // as a rotation, instead of being recreated.
        updateLoginForm()
    }

    /**
     * Fingerprint login is offered only when saved credentials exist and the device has
     * fingerprint hardware with at least one fingerprint enrolled; otherwise the icon is hidden
     * and the plain form is shown.
     */
    private fun registerFingerprintListener() {
        // load saved credentials for fast login
        val loginCredentials = DefaultsManager.getSavedCredentials()

        if (loginCredentials != null && Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered()) {

            // The stored value "fingerprint" opens on the welcome-back screen; any other value
            // opens on the form, with the fingerprint icon as a way back.
            if (DefaultsManager.readStringFromFile("CSFancyFingerprint", "email") == "fingerprint") {
                showWelcomeBackScreen()
            } else {
                showVanilaLoginScreen()
            }

            // tap to show vanilla login
            self.welcomeBackButton.setOnClickListener {
                showVanilaLoginScreen()
            }

            // tap to login again with fingerprint
            self.fingerprintIcon.setOnClickListener {
                showWelcomeBackScreen()
            }

            // With a saved name, the title is formatted with it; without one, a generic
            // welcome-back title is used.
            if (loginCredentials.name != null) {
                self.welcomeBackTitle.text = String.format(Localization.capitalizedSentence(R.string.welcome_back_X), loginCredentials.name)
            } else {
                self.welcomeBackTitle.text = Localization.capitalizeEachWord(R.string.welcome_back)
            }
            self.welcomeBackSubtitle.text = Localization.capitalizedSentence(R.string.login_with_fingerprint_message)
            self.welcomeBackButton.text = Localization.capitalizedSentence(R.string.use_password_instead)
            self.fingerprintIcon.visibility = View.VISIBLE

            // Scanning starts whichever screen is showing first, so a matching fingerprint logs in
            // from the form as well.
            Reprint.authenticate(object : AuthenticationListener {

                fun animateColor(color : Int) {
                    val currentColor = ColorManager.labelsColor
                    // Animates from the label color to the given color and back to the label color
                    // over 500 ms, which reads as a brief flash on the fingerprint icon.
                    val animator = ValueAnimator.ofObject(ArgbEvaluator() as TypeEvaluator<Int?>, currentColor, color, currentColor)
                    animator.duration = 500
                    animator.addUpdateListener(FingerprintIconColorUpdateListener(this@LoginActivity))
                    animator.start()
                }

                override fun onSuccess(moduleTag: Int) {
                    // Reuses the saved credentials loaded above; the success flash plays while the
                    // request is in flight.
                    startLoginRequest(loginCredentials)
                    animateColor(ColorManager.successColor)
                }

                // Each failure flashes the fail color. Only a lockout switches to the form, shows
                // a message and hides the fingerprint icon, so the user cannot return to the
                // welcome-back screen.
                override fun onFailure(failureReason: AuthenticationFailureReason?, fatal: Boolean, errorMessage: CharSequence?, moduleTag: Int, errorCode: Int) {
                    animateColor(ColorManager.failColor)
                    // too many tries have failed - exit fingerprint scanning
                    if (failureReason === AuthenticationFailureReason.LOCKED_OUT) {
                        GlobalNotifier.displayUserFailMessage(Localization.capitalizedSentence(R.string.to_many_failed_attempts))
                        showVanilaLoginScreen()
                        self.fingerprintIcon.visibility = View.GONE
                    }
                }
            })
        } else {
            // Without saved credentials or usable fingerprint hardware, only the password form is
            // available.
            self.fingerprintIcon.visibility = View.GONE
            showVanilaLoginScreen()
        }

    }

    /**
     * Hides the background image at once, fades the form out and sets it to GONE when the fade
     * ends, then fades the welcome-back container in.
     */
    private fun showWelcomeBackScreen() {
        self.backgroundImageView.visibility = View.GONE

        val listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                self.vanilaLoginContainer.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }

        // A listener is set on every animate() call because a view keeps its animator's listener
        // between calls; this replaces the GONE-on-end listener left by the opposite transition.
        self.vanilaLoginContainer.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .setListener(listener)
            .start()

        // Alpha is reset to 0 before the view is made visible, so the container fades in instead
        // of flashing at its previous opacity.
        self.welcomeBackContainer.alpha = 0.0f
        self.welcomeBackContainer.visibility = View.VISIBLE
        self.welcomeBackContainer.animate()
            .alpha(1.0f)
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator())
            .setListener(WelcomeBackScreenAnimatorListener())
            .start()
    }

    /**
     * Mirror of showWelcomeBackScreen: shows the background, fades the welcome-back container out
     * to GONE and fades the form in from alpha 0.
     */
    private fun showVanilaLoginScreen() {
        self.backgroundImageView.visibility = View.VISIBLE

        val listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                self.welcomeBackContainer.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }

        self.welcomeBackContainer.animate()
            .alpha(0.0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .setListener(listener)
            .start()

        self.vanilaLoginContainer.alpha = 0.0f
        self.vanilaLoginContainer.visibility = View.VISIBLE
        self.vanilaLoginContainer.animate()
            .alpha(1.0f)
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator())
            .setListener(LoginScreenAnimatorListener())
            .start()

    }

    /**
     * The visible save button serves as an unsaved flag: the ID is stored again, settings are
     * refetched behind a progress dialog, and the callback hides the button, so later calls do
     * nothing until the next edit. Registration visibility is recomputed from the fetched
     * settings.
     */
    private fun saveCompanyID() {
        if (self.companySaveButton.visibility == View.VISIBLE) {
            AppSettings.setCSCompanyID(self.companyField.text.toString())
            DefaultsManager.setDefaultCompanyID(self.companyField.text.toString())

            val progressDialog = SimpleProgressDialog()

            progressDialog.show()
            AppSettings.getInstance().fetchSettings {
                progressDialog.close()
                self.registerButton.visibility = if (AppSettings.getInstance().CSDisableRegistration) View.GONE else View.VISIBLE
                self.companySaveButton.visibility = View.GONE
            }
        }
    }


    /**
     * The company field is always filled from defaults, but username and password are filled only
     * from saved credentials of the smart-car type, so saved Google credentials leave the fields
     * empty.
     */
    private fun loadSavedUsername() {
        val savedCredentials = DefaultsManager.getSavedCredentials()

        self.companyField.setText(DefaultsManager.getDefaultCompanyID())

        // load credentials from defaults manager
        if (savedCredentials != null && savedCredentials.type == LoginCredentials.TypeSmartCar) {
            self.usernameField.setText(savedCredentials.username)
            self.passwordField.setText(savedCredentials.password)
        }
    }

    /**
     * Opens a list of fixed test accounts and logs in with the one picked.
     */
    private fun setCredentials() {
        // show a list of test credentials
        val users = ArrayList<String>()
        users.add("Avery")
        users.add("Avery Two")
        users.add("Morgan")
        users.add("Demo")
        users.add("Casey")

        // The picked index selects a fixed email and password pair; any index outside 0 to 4
        // leaves both empty, so the check at the end skips the login.
        GlobalNotifier.displayListPicker("Test credentials", users) { index ->
            // pick the test credentials of the selected user
            var email = ""
            var password = ""

            if (index == 0) {
                email = "avery@mail.example"
                password = "PASSWORD_1"
            } else if (index == 1) {
                email = "avery2@mail.example"
                password = "PASSWORD_1"
            } else if (index == 2) {
                email = "morgan@mail.example"
                password = "PASSWORD_2"
            } else if (index == 3) {
                email = "demo@company.example"
                password = "PASSWORD_3"
            } else if (index == 4) {
                email = "casey@mail.example"
                password = "PASSWORD_4"
            }
            // A default company ID is written only when none is stored, before the login starts.
            if (DefaultsManager.getDefaultCompanyID() == "") {
                DefaultsManager.setDefaultCompanyID("248")
            }
            if (email != "" && password != "") {
                self.usernameField.setText(email)
                self.passwordField.setText(password)
                val credentials = LoginCredentials.smartCar(email, password)
                startLoginRequest(credentials)
            }
        }

    }

    /**
     * Caps the measured screen width at 350 before converting it with Utilities.getDPFromPixels.
     * Example: widthPixels 1080 becomes 350 and widthPixels 320 stays 320. The container is
     * centered with 30-unit side margins.
     */
    fun updateLoginForm() {
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val maxWidth = 350
        var fWidth = outMetrics.widthPixels

        if (fWidth >= maxWidth) {
            fWidth = maxWidth
        }

        val textViewLayoutParams = RelativeLayout.LayoutParams(Utilities.getDPFromPixels(fWidth), RelativeLayout.LayoutParams.WRAP_CONTENT)
        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        textViewLayoutParams.setMargins(Utilities.getDPFromPixels(30), 0, Utilities.getDPFromPixels(30), 0)

        self.loginInputsContainer.layoutParams = textViewLayoutParams
    }

    /**
     * If confirmation is enabled, show the confirm your account activity first. Else, automatically login
     */
    private fun registerUser() {
        // The setting is checked before any network call; when registration is disabled, only a
        // message is shown.
        if (AppSettings.getInstance().CSDisableRegistration) {
            GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.registration_disabled))
            return
        }

        showLoadingAnimation()
        // Settings are refetched first, so the registration and confirmation flags read below are
        // current.
        AppSettings.getInstance().fetchSettings { sqError ->
            stopLoadingAnimation()

            if (sqError == SQError.NoErr) {
                // A cancelled dialog, or one that returns no client, ends the flow with no
                // message.
                RegisterDialogFragment.show({ registeredClient, cancelled ->

                    if (cancelled || registeredClient == null) {
                        return@show
                    }

                    // When SMS or email confirmation is enabled, login waits until the
                    // confirmation flow calls back; otherwise the new email and password are used
                    // right away.
                    if (AppSettings.getInstance().CSEnableSMSConfirmation || AppSettings.getInstance().CSEnableEmailConfirmation) {
                        // show confirmation activity (this will automatically login the user after confirming account)
                        AccountManager.getInstance().confirmClientAccount(registeredClient, LoginCredentials.smartCar(registeredClient.email, registeredClient.password)) { cancelled ->
                            val credentials = LoginCredentials.smartCar(registeredClient.email, registeredClient.password)
                            startLoginRequest(credentials)
                        }
                    } else {
                        // start login request
                        val credentials = LoginCredentials.smartCar(registeredClient.email, registeredClient.password)
                        startLoginRequest(credentials)
                    }

                })
            } else {
                GlobalNotifier.displayUserFailMessage(sqError)
            }
        }
    }

    /**
     * Start login request with provided credentials
     */
    private fun startLoginRequest(loginCredentials: LoginCredentials) {
        // Success opens the main activity, CanceledError is ignored silently, and any other error
        // shows a dialog and clears the password field. The loading animation stops after every
        // outcome.
        showLoadingAnimation(Localization.capitalizedSentence(R.string.please_wait))
        AccountManager.getInstance().login(loginCredentials, true) { loggedInClient, loginError, responseObject ->
            if (loginError == SQError.NoErr) {
                // login was succesfull, show main activity
                showMainActivity()
            } else if (loginError != SQError.CanceledError) {
                GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.login_failed), loginError, Localization.capitalizedSentence(R.string.ok), null)
                self.passwordField.setText("")
            }
            stopLoadingAnimation()
        }
    }

    /**
     * Start login with google request
     * @param googleAccount User's google account
     */
    private fun startGoogleLoginRequest(googleAccount : GoogleSignInAccount) {

        // check if there is a company id selected. If there isn't throw error
        if (DefaultsManager.getDefaultCompanyID() == "") {
            // Google login needs a stored company ID; without one the user is told to enter it and
            // no request is made.
            GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.enter_company_id_notice))
            return
        }

        // Unlike startLoginRequest, this one stops the loading animation before branching on the
        // result.
        showLoadingAnimation(Localization.capitalizedSentence(R.string.please_wait))
        // start login with google request
        AccountManager.getInstance().login(LoginCredentials.google(googleAccount.idToken), true) { loggedInClient, loginError, responseObject ->
            stopLoadingAnimation()
            // The server's ID-token login either succeeds, reports an unregistered account through
            // HTTP 404, or fails with another error.
            when (loginError) {
                SQError.NoErr -> {
                    // login was succesfull, show main activity
                    showMainActivity()
                }
                else -> {
                    // A 404 opens registration prefilled from the Google account; after
                    // registration, and confirmation when enabled, the same account is retried
                    // through this method, so a second 404 reopens the dialog.
                    if (responseObject != null && responseObject.httpCode == 404) {
                        // if the returned error code is 404, the user needs to be directed to the register activity

                        // user is not registered. Show the register dialog with pre-loaded google account info
                        val clientInfo = Client()
                        // Example: given name "Ana" and family name "Lee" give "Ana Lee".
                        clientInfo.name = googleAccount.givenName + " ${googleAccount.familyName}"
                        clientInfo.email = googleAccount.email

                        RegisterDialogFragment.show(clientInfo, { registeredClient, cancelled ->

                            if (cancelled || registeredClient == null) {
                                return@show
                            }

                            // client registered succesfully.
                            // at this point, the register dialog fragment has done all the work
                            if (AppSettings.getInstance().CSEnableSMSConfirmation || AppSettings.getInstance().CSEnableEmailConfirmation) {
                                // show confirmation activity (this will automatically login the user after confirming account)
                                AccountManager.getInstance().confirmClientAccount(registeredClient, LoginCredentials.google(googleAccount.idToken), { cancelled ->
                                    startGoogleLoginRequest(googleAccount)
                                })
                            } else {
                                // start login request with the new full google account
                                startGoogleLoginRequest(googleAccount)
                            }
                        })
                    } else if (loginError != SQError.CanceledError) {
                        // the errors was a server related error
                        GlobalNotifier.displayUserFailMessage(loginError)
                    }
                }
            }
        }

    }

    /**
     * Show main activity
     */
    private fun showMainActivity() {
        // Fingerprint scanning is cancelled first so it does not keep listening after login.
        // CLEAR_TOP with SINGLE_TOP reuses an existing SimpleMainActivity in the task and clears
        // activities above it, and finish removes the login screen from the back stack.
        Reprint.cancelAuthentication()
        val intent = Intent(this, SimpleMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Validates the current login form
     * @return If form was valid
     */
    private fun validateForm(): Boolean {
        // The when branch takes only the first matching check, in this order: empty fields,
        // missing company ID, bad email. Example: username "a@b" with an empty password reports
        // the required-fields message, not the email one.
        var error: String? = null

        when {
            self.usernameField.text.toString().isEmpty() || self.passwordField.text.toString().isEmpty() -> {
                error = Localization.capitalizedSentence(R.string.all_fields_are_required)
            }
            DefaultsManager.getDefaultCompanyID() == "" -> {
                error = Localization.capitalizedSentence(R.string.enter_company_id_notice)
            }
            !Utilities.validateEmail(self.usernameField.text.toString()) -> {
                error = Localization.capitalizedSentence(R.string.email_invalid)
            }
        }

        if (error != null) {
            GlobalNotifier.displayUserMessage(error)
            return false
        }

        return true
    }

    /**
     * Updates this views color theme
     */
    private fun updateUIColors() {
        // Applies theme colors to buttons, text, hints and inputs, and loads the background image.
        ColorManager.setButtonColor(self.loginButton, ColorManager.controlsColor)

        ColorManager.setButtonColor(self.bossButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.toggleServer, ColorManager.controlsColor)

        self.loginInputsContainer.setBackgroundColor(Color.TRANSPARENT)
        self.versionLabel.setTextColor(ColorManager.textColor)
        self.forgotPasswordLabel.setTextColor(ColorManager.controlsColor)
        self.registerButton.setTextColor(ColorManager.controlsColor)

        self.usernameField.setTextColor(ColorManager.textColor)
        self.passwordField.setTextColor(ColorManager.textColor)
        self.companyField.setTextColor(ColorManager.textColor)

        self.usernameField.setHintTextColor(ColorManager.labelsColor)
        self.passwordField.setHintTextColor(ColorManager.labelsColor)
        self.companyField.setHintTextColor(ColorManager.labelsColor)

        self.backgroundImageView.setBackgroundColor(ColorManager.secondaryThemeColor)

        // A non-empty background URL from settings is cached under a key made from
        // "cachedLoginBackground" plus the company ID, for example "cachedLoginBackground12";
        // otherwise the cached URL for that company is restored into settings before loading.
        if (AppSettings.getInstance().CSAppBackgroundPortraitURL != null && AppSettings.getInstance().CSAppBackgroundPortraitURL != "") {
            DefaultsManager.writeStringToFile(AppSettings.getInstance().CSAppBackgroundPortraitURL, "cachedLoginBackground" + AppSettings.getCSCompanyID())
        } else {
            AppSettings.getInstance().CSAppBackgroundPortraitURL = DefaultsManager.readStringFromFile("cachedLoginBackground" + AppSettings.getCSCompanyID())
        }

        Utilities.loadImage(AppSettings.getInstance().CSAppBackgroundPortraitURL, self.backgroundImageView)
        updateFieldIconColors()

        ColorManager.setInputColor(self.companyFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setInputColor(self.usernameFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setInputColor(self.passwordFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setSimpleViewColor(self.companySaveButton, ColorManager.controlsColor, ColorManager.controlsColor, 0, 0, ColorManager.INPUT_RADIUS, ColorManager.INPUT_RADIUS, 0)

        self.usernameFieldIcon.setIcon(R.string.fa_user_solid, 20, ColorManager.labelsColor, 2)
        self.passwordFieldIcon.setIcon(R.string.fa_lock_solid, 20, ColorManager.labelsColor, 2)
        self.companyFieldIcon.setIcon(R.string.fa_database_solid, 20, ColorManager.labelsColor, 2)

        // google sign in button
        ColorManager.setButtonColor(self.googleButton, ColorManager.controlsColor)
        self.googleButtonText.setTextColor(ColorManager.secondaryThemeColor)
        self.googleButtonText.text = Localization.capitalizedSentence(R.string.sign_in_with_google)

        // The small fingerprint icon on the form is half transparent, and the larger welcome-back
        // icon is set to 0.75.
        self.fingerprintIcon.alpha = 0.5f
        self.fingerprintIcon.setIcon(R.string.fa_fingerprint_solid, 50, ColorManager.labelsColor, 2)

        self.welcomeBackFingerprint.alpha = 0.75f
        self.welcomeBackFingerprint.setIcon(R.string.fa_fingerprint_solid, 100, ColorManager.labelsColor, 2)
        self.welcomeBackTitle.setTextColor(ColorManager.textColor)
        self.welcomeBackSubtitle.setTextColor(ColorManager.labelsColor)
        self.welcomeBackButton.setTextColor(ColorManager.controlsColor)
    }

    fun updateFieldIconColors() {
        // An icon takes one color when its field's trimmed text is not empty and another when it
        // is empty, so a field holding only spaces counts as empty.
        self.usernameFieldIcon.setTextColor(if (self.usernameField.text.toString().trim().isNotEmpty()) { 0xFF444444.toInt()} else { 0xFFCCCCCC.toInt() })
        self.passwordFieldIcon.setTextColor(if (self.passwordField.text.toString().trim().isNotEmpty()) { 0xFF444444.toInt()} else { 0xFFCCCCCC.toInt() })
        self.companyFieldIcon.setTextColor(if (self.companyField.text.toString().trim().isNotEmpty()) { 0xFF444444.toInt()} else { 0xFFCCCCCC.toInt() })
    }

    /**
     * Get Google Sign In result
     */
    public override fun onActivityResult(requestCode : Int, resultCode: Int, data: Intent?) {
        // Only the request code used by the Google button is handled. getResult throws
        // ApiException when sign-in did not succeed, and that error's message is shown instead of
        // starting a login.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)

                // start google login request
                startGoogleLoginRequest(account!!)
            } catch (error: ApiException) {
                GlobalNotifier.displayUserFailMessage(error.localizedMessage)
            }
        }
    }
}
