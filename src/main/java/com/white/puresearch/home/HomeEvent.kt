package com.white.puresearch.home

sealed class HomeEvent {
    data class Search(val text: String) : HomeEvent()
}
