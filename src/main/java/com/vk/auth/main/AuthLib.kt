package com.vk.auth.main

/** The kit's screens call the host's callbacks through this name: the same object as VkClientAuthLib. */
typealias AuthLib = VkClientAuthLib
