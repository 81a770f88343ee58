package app.discover.view

typealias BucketAdapter = FavoriteBucketAdapter
