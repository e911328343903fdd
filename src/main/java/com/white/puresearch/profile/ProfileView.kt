package com.white.puresearch.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.white.puresearch.R

/**
 * Has no fields or constructor arguments, so one instance can be shared and its composables called
 * from any screen that has a ProfileViewModel.
 */
class ProfileView {

    /**
     * Renders the top 200dp of the screen. Only the back arrow reacts to input, and it calls
     * profileViewModel.onBack().
     */
    @Composable
    fun LogoContent(profileViewModel: ProfileViewModel) {
        // The fixed 200dp height with centered content keeps the header the same size on every
        // screen, whatever the text length.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
            contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A full-width 40dp strip aligned to CenterStart keeps the arrow at the left edge,
                // indented 10dp, while the logo and title below stay centered.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 10.dp), contentAlignment = Alignment.CenterStart) {
                    // With indication set to null, taps show no ripple, and a fresh
                    // MutableInteractionSource is passed, so no press state is shared with other
                    // elements.
                    Image(
                        imageVector = Icons.Filled.KeyboardArrowLeft,
                        contentDescription = "back",
                        modifier = Modifier
                            .width(35.dp)
                            .height(35.dp)
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = { profileViewModel.onBack() })
                    )
                }
                // The same string resource serves as the logo's content description and as the
                // visible title below it, so both change together.
                Image(painter = painterResource(R.drawable.search_profile_logo),
                    contentDescription = stringResource(R.string.profile_logo_content),
                    modifier = Modifier
                        .width(100.dp)
                        .height(100.dp))
                Text(
                    text = stringResource(R.string.profile_logo_content),
                    modifier = Modifier.padding(top = 10.dp),
                    fontSize = 18.sp
                )
            }
        }
    }

    /**
     * Stacks six rows top to bottom, each separated by a 1dp divider with a gray background. All
     * rows except the last take the view model and call one of its click callbacks.
     */
    @Composable
    fun InfoContent(profileViewModel: ProfileViewModel) {
        // The 20dp padding applies on all sides, so the rows are inset from both screen edges and
        // from the header above.
        Box(modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Column(horizontalAlignment = Alignment.Start) {
                EngineContent(profileViewModel)
                // Adding or removing a row here also needs its matching divider, or two rows will
                // touch or a divider will end up trailing.
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(Color.Gray))
                FavContent(profileViewModel)
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(Color.Gray))
                UserProtocolContent(profileViewModel)
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(Color.Gray))
                PrivacyContent(profileViewModel)
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(Color.Gray))
                VersionContent(profileViewModel)
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(Color.Gray))
                // Is the only row without a model or click handler. It just shows a title on the
                // left and a value on the right.
                QQContent()
            }
        }
    }

    /**
     * Shares one layout with the next four rows: a 40dp full-width Row that is clickable across
     * its whole area without a ripple, with a label on the left and an arrow on the right.
     */
    @Composable
    private fun EngineContent(model: ProfileViewModel) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { model.onEngineClick() }),
            verticalAlignment = Alignment.CenterVertically) {
            // Uses an explicit 15.sp, as FavContent does. UserProtocolContent, PrivacyContent and
            // VersionContent keep the default Text size, so the rows do not all match.
            Text(text = stringResource(R.string.profile_search_engine), fontSize = 15.sp)
            // In a Row, a child with fillMaxWidth takes only the width left after the label.
            // Aligning its content to CenterEnd therefore pushes the arrow to the right edge.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Image(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = "forward"
                )
            }
        }
    }

    @Composable
    private fun FavContent(model: ProfileViewModel) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { model.onFavClick() }),
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.profile_fav), fontSize = 15.sp)
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Image(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = "fav"
                )
            }
        }
    }

    @Composable
    private fun UserProtocolContent(model: ProfileViewModel) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { model.onUserProtocolClick() }),
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.profile_user_protocol))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Image(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = "forward"
                )
            }
        }
    }

    @Composable
    private fun PrivacyContent(model: ProfileViewModel) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { model.onPrivacyClick() }),
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.profile_privacy))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Image(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = "forward"
                )
            }
        }
    }

    /**
     * Is the only tappable row with a trailing value before its arrow. Both are wrapped in an
     * inner Row so they stay vertically centered together at the right edge.
     */
    @Composable
    private fun VersionContent(model: ProfileViewModel) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { model.onVersionClick() }),
            verticalAlignment = Alignment.CenterVertically) {
            // Joins two resources with literal parentheses, so labels "A" and "B" display as
            // "A(B)" with no space.
            Text(
                text = stringResource(R.string.profile_version) + "(" + stringResource(R.string.profile_version_upgrade) + ")",
            )
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This number is a literal in code. It is not read from the app's build or
                    // from a resource, so it changes only when this line is edited.
                    Text(text = "1.0")
                    Image(
                        imageVector = Icons.Filled.KeyboardArrowRight,
                        contentDescription = "version"
                    )
                }
            }
        }
    }

    /**
     * Has no parameters, because it neither reads nor reports anything outside its two string
     * resources.
     */
    @Composable
    private fun QQContent() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(R.string.profile_qq_title))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Text(
                    text = stringResource(R.string.profile_qq)
                )
            }
        }
    }

    /**
     * Needs a Context only to call startActivity when the second line is tapped. The first line is
     * plain text.
     */
    @Composable
    fun CopyRight(context: Context) {
        // fillMaxHeight together with BottomCenter places the column at the bottom of whatever
        // height the parent leaves, 10dp above the edge. The parent must give it bounded height
        // for this to work.
        Box(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(bottom = 10.dp), contentAlignment = Alignment.BottomCenter) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = stringResource(R.string.copyright),
                    fontSize = 11.sp
                )
                // Is the only clickable element here that uses the default ripple indication. The
                // tap builds an ACTION_VIEW intent from a parsed URI, and the system chooses which
                // app opens it.
                Text(
                    text = stringResource(R.string.beian),
                    modifier = Modifier.clickable {
                        // Opens the filing record site in the browser
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
                    },
                    fontSize = 9.sp
                )
            }
        }
    }

}
