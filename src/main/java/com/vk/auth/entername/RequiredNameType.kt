package com.vk.auth.entername

/** Which name the sign-up's name screen asks for. */
enum class RequiredNameType { FIRST_AND_LAST_NAME, FULL_NAME, WITHOUT_NAME }
