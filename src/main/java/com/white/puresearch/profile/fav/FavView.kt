/*
 * Draws the favourites screen in Compose: a title bar with a back arrow, and a list of saved
 * records, each with a delete icon. Taps do not navigate or open anything here. They post to
 * LiveData on FavViewModel (backLiveData, favRecordItemLiveData) or call deleteFavItem, and
 * whatever observes those reacts. The list itself only mirrors favListLiveData, which is observed
 * with the activity as lifecycle owner and copied into Compose state, so the screen redraws only
 * when the view model emits a new list.
 */
package com.white.puresearch.profile.fav

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.white.puresearch.R
import com.white.puresearch.profile.fav.entity.FavRecord
import com.white.puresearch.utils.DateUtil

/**
 * Holds no state of its own; every value it shows or changes lives in the FavViewModel passed to
 * each composable.
 */
object FavView {

    @Composable
    fun TitleBarContent(context: Context, favViewModel: FavViewModel) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier.padding(start = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // Clickable with indication set to null, so tapping the arrow shows no ripple or
                // other press feedback.
                Image(
                    imageVector = Icons.Default.KeyboardArrowLeft,
                    contentDescription = "back",
                    modifier = Modifier
                        .width(35.dp)
                        .height(35.dp)
                        .clickable(
                            indication = null,
                            interactionSource = MutableInteractionSource()) {
                            // postValue delivers the value on the main thread later rather than at
                            // once, and several posts made before delivery arrive as just the last
                            // one.
                            favViewModel.backLiveData.postValue(Unit)
                        }
                )
            }

            // Fills the whole bar width and overlaps the arrow box, so the title is centred on the
            // full bar; the 10dp start padding moves that centre 5dp to the right.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    context.resources.getString(R.string.profile_fav),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    @Composable
    fun FavRecordListContent(context: FavActivity, favViewModel: FavViewModel) {
        // Starts empty, so the empty-list message shows until favListLiveData delivers its first
        // list.
        val favRecordList = remember {
            mutableStateOf(emptyList<FavRecord>())
        }

        val liveData = favViewModel.favListLiveData

        // Each emission replaces the whole list, and writing the state value recomposes this
        // content with the new records. Observed once, not on every recomposition.
        LaunchedEffect(liveData) {
            liveData.observe(context) {
                favRecordList.value = it
            }
        }

        Box(modifier = Modifier.padding(10.dp)) {
            // The message sits in the same Box as the LazyColumn, which has no items in this case,
            // so the two never show content at the same time.
            if (favRecordList.value.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        context.resources.getString(R.string.profile_fav_empty),
                        fontWeight = FontWeight.Light
                    )
                }
            }

            LazyColumn {
                // Inside this block, it refers to the FavRecord for the current row.
                items(favRecordList.value) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The 27dp top padding pushes the icon down beside the text column, which
                        // itself starts 15dp from the top.
                        Box(modifier = Modifier.padding(top = 27.dp), contentAlignment = Alignment.Center) {
                            Image(
                                imageVector = Icons.Default.Delete, contentDescription = "delete",
                                modifier = Modifier.clickable {
                                    // The row is not removed here; it disappears only once
                                    // favListLiveData emits a list without it.
                                    favViewModel.deleteFavItem(context, it)
                                }
                            )
                        }
                        Column(
                            modifier = Modifier.padding(start = 10.dp, top = 15.dp).clickable {
                                // The record is only posted, and opening it is left to observers
                                // of favRecordItemLiveData.
                                favViewModel.favRecordItemLiveData.postValue(it)
                            },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            // Title and URL are each cut to one line, so long values are
                            // truncated.
                            Text(text = it.title, fontSize = 15.sp, maxLines = 1)
                            Text(
                                text = it.url,
                                modifier = Modifier.padding(top = 2.dp),
                                fontSize = 12.sp,
                                maxLines = 1
                            )
                            Text(
                                text = DateUtil.timestampToDate(it.date),
                                modifier = Modifier.padding(top = 2.dp),
                                fontSize = 10.sp
                            )
                            // Because the divider sits inside the text column, it spans only the
                            // text and not the delete icon.
                            Divider(modifier = Modifier.padding(top = 5.dp))
                        }
                    }
                }
            }
        }
    }
}
