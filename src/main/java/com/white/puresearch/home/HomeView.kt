/*
 * Composable pieces of a home screen: a profile icon at the top right, a centered title, a tip
 * line, and a single-line search field. None of them acts on input itself; each hands it to
 * HomeViewModel. A profile tap posts Unit to profileClickLiveData. The keyboard's search action
 * and the trailing icon both set eventSearch to a HomeEvent.Search carrying the current text. The
 * search field keeps its text in local composition state and takes focus with the soft keyboard
 * when first shown, and on API 29+ again whenever the host activity is about to resume.
 */
package com.white.puresearch.home

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.white.puresearch.R

@ExperimentalAnimationApi
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
class HomeView {

    @Composable
    fun ProfileContent(viewModel: HomeViewModel) {
        // TopEnd alignment inside a full-width Box pins the icon to the top right whatever the
        // screen width.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
            Image(
                imageVector = Icons.Default.AccountCircle,
                contentDescription = "profile",
                modifier = Modifier
                    .padding(top = 10.dp, end = 10.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null
                    ) {
                        // postValue can be called from any thread and is delivered later on the
                        // main thread; several posts before delivery reach observers as one.
                        viewModel.profileClickLiveData.postValue(Unit)
                    }
            )
        }
    }

    @Composable
    fun LogoContent() {
        Text(
            text = stringResource(R.string.home_logo),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color.Black,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }

    @Composable
    fun TipContent() {
        // This is the same string the search field shows as its placeholder.
        Text(
            text = stringResource(R.string.home_search_tip),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontSize = 12.sp,
            color = Color.Gray
        )
    }

    @Composable
    fun SearchContent(viewModel: HomeViewModel) {
        // remember keeps the text across recompositions but not across a configuration change.
        // Before any typing it is empty, so searching right away sends an empty query.
        var text by remember { mutableStateOf("") }
        val focusRequester = remember { FocusRequester() }
        val controller = LocalSoftwareKeyboardController.current

        // Keyed on Unit, this runs once when the field enters composition, after the
        // focusRequester modifier below is attached. If no keyboard controller is available, show
        // is skipped.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            controller?.show()
        }
        // onActivityPreResumed is only called from API 29, so older devices get just the one-time
        // focus above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This assumes the composition's context is itself an Activity. Any other context
            // makes the cast fail.
            val activity = LocalContext.current as Activity
            // Focus the field and show the keyboard again each time the activity comes back; one
            // callback is kept across recompositions and removed when the field leaves the screen.
            val callbacks = remember { object : Application.ActivityLifecycleCallbacks {
                /**
                 * A callback registered on an Activity hears only that activity. Pre-resume fires
                 * before onResume, so focus and keyboard are restored as the screen returns from
                 * the background.
                 */
                override fun onActivityPreResumed(activity: Activity) {
                    focusRequester.requestFocus()
                    controller?.show()
                }

                /**
                 * These empty bodies exist only because the interface requires them; nothing here
                 * reacts to those stages.
                 */
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
                ) {
                }

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            } }
            // Keyed on activity, so a new activity instance unregisters the old callback and
            // registers it again on the new one.
            DisposableEffect(activity) {
                activity.registerActivityLifecycleCallbacks(callbacks)
                onDispose { activity.unregisterActivityLifecycleCallbacks(callbacks) }
            }
        }
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(53.dp)
                .background(Color.White)
                .padding(start = 10.dp, end = 10.dp)
                .focusRequester(focusRequester),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                viewModel.eventSearch.value = HomeEvent.Search(text)
            }),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Color.Black,
                containerColor = colorResource(R.color.search_home_bg)
            ),
            placeholder = {
                Text(text = stringResource(R.string.home_search_tip))
            },
            trailingIcon = {
                Image(
                    imageVector = Icons.Default.Search,
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable {
                            // Tapping the icon sends the same event as the keyboard action, so
                            // both paths reach the view model identically.
                            viewModel.eventSearch.value = HomeEvent.Search(text)
                        }
                )
            }
        )
    }
}
