package app.store.preview

// The map cards open the store preview sheet under this name.
typealias BottomSheetForStoreForMapWindowCell = StorePreviewBottomSheet
