<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>MIUI: autostart</title></head>
<body><h3>MIUI: autostart</h3><p>Allow autostart for the app in Security &gt; Permissions &gt; Autostart.</p></body></html>
