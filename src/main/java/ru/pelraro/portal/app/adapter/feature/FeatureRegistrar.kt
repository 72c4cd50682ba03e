package ru.pelraro.portal.app.adapter.feature

/** Where a portal app registers the features it offers to the others (none of the apps here do). */
interface FeatureRegistrar
