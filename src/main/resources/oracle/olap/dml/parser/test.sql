"Nested blocks for the block parser's own check
variable i integer
i = 0
while i lt 3
  do
  if i eq 1
    then do
    show 'one'
    doend
  else do
    show i
    doend
  i = i + 1
  doend
return
